package RalriLia;

import dropboxcore.ColumnInfo;

/**
 * A column with a value for a request.
 */
public class ColumnValue {
  public ColumnInfo column;
  /**
   * The value is held as text, whatever the column's type.
   */
  public String value;

  public ColumnValue(ColumnInfo column, String value) {
    this.column = column;
    this.value = value;
  }
}
