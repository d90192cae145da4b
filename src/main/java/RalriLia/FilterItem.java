package RalriLia;

import dropboxcore.ColumnInfo;

/**
 * A value a request gives for a column: a filter of a query or a value to write.
 */
public class FilterItem {

  private final ColumnInfo column;
  private final String value;
  private final String operator;

  public FilterItem(ColumnInfo column, String value, String operator) {
    this.column = column;
    this.value = value;
    this.operator = operator;
  }

  public ColumnInfo getColumn() {
    return column;
  }

  /** The column's name in lower case. */
  public String getName() {
    // toLowerCase uses the default locale, so compare names in this lowered form.
    return column.getName().toLowerCase();
  }

  public String getValue() {
    return value;
  }

  public String getOperator() {
    return operator;
  }
}
