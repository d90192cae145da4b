package RalriLia;

import dropboxcore.ColumnInfo;

/**
 * A parameter of a procedure: an input (mode 0) or an output (mode 4), with the attributes its
 * script gives it.
 */
public class ProcedureParameter {

  private final ColumnInfo column;
  /**
   * Nothing checks the mode; values other than 0 and 4 are kept as given.
   */
  private final int mode;

  public ProcedureParameter(ColumnInfo column, int mode) {
    this.column = column;
    this.mode = mode;
  }

  public String getName() {
    return column.getName();
  }

  public int getMode() {
    return mode;
  }

  public ColumnInfo getColumn() {
    return column;
  }
}
