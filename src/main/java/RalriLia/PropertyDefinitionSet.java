package RalriLia;

import java.util.List;

/**
 * A forward-only cursor over property definition rows: field 0 is the name, 3 the default, 4 the
 * comma-separated choices, 5 the description and 6 the required flag.
 */
public class PropertyDefinitionSet {

  private final List<String[]> rows;
  private final boolean common;
  /**
   * -1 is before the first row, so next must be called before getField.
   */
  private int position = -1;

  public PropertyDefinitionSet(List<String[]> rows, boolean common) {
    this.rows = rows;
    this.common = common;
  }

  public boolean next() {
    return ++position < rows.size();
  }

  public boolean isCommon() {
    return common;
  }

  public String getField(int index) {
    // Fails with an index error before the first next and after next returns false.
    return rows.get(position)[index];
  }
}
