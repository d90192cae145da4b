package RalriLia;

/**
 * A column as a definition gives it: name, data type name, size, scale and whether it is nullable
 * or read-only.
 */
public class ColumnDefinition {
  public String name;
  public String dataType;
  /**
   * Size and scale are kept as the text the definition gives, not as numbers.
   */
  public String size;
  public String scale;
  public boolean nullable;
  public boolean readOnly;
}
