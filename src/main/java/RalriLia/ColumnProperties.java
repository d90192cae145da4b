package RalriLia;

import dropboxcore.ColumnInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The script attributes of a column as a list of name and value pairs.
 */
public class ColumnProperties {

  /**
   * Names and values alternate, as [name1, value1, name2, value2, ...], in the attribute map's
   * iteration order.
   */
  public static List<String> copyOf(ColumnInfo column) {
    List<String> properties = new ArrayList<String>();
    for (Map.Entry<String, String> attribute : column.getAttributes().entrySet()) {
      properties.add(attribute.getKey());
      properties.add(attribute.getValue());
    }
    return properties;
  }
}
