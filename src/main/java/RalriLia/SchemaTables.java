package RalriLia;

/**
 * The tables of one schema.
 */
public class SchemaTables {

  private final TableInfo[] tables;

  public SchemaTables(TableInfo[] tables) {
    this.tables = tables;
  }

  public TableInfo[] getTables() {
    return tables;
  }
}
