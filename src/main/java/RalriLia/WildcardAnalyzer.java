package RalriLia;

import dropboxcore.ColumnInfo;

/**
 * Resolves the columns that * stands for in a statement's FROM table.
 */
public class WildcardAnalyzer {

  /** The columns come from the sources the connection resolved for the statement. */
  public WildcardAnalyzer(ConnectionInitializer connection) {
  }

  public void apply(SqlStatement statement) {
    // Only a plain table reference can be expanded. Any other FROM leaves the statement as it was.
    if (!(statement.getFrom() instanceof TableRef)) {
      return;
    }
    TableRef table = (TableRef) statement.getFrom();
    // With no resolved source the table keeps its current columns. Each new reference carries the
    // table's own schema and name.
    if (table.getSource() != null) {
      ColumnList<ColumnRef> columns = new ColumnList<ColumnRef>();
      for (ColumnInfo column : table.getSource().getColumns()) {
        columns.add(new ColumnRef(table.getSchema(), table.getName(), column.getName()));
      }
      table.setColumns(columns);
    }
  }
}
