package RalriLia;

import dropboxcore.ColumnInfo;
import dropboxcore.ResultData;

/**
 * The rows of a system table, which the catalog reader reads; the engine filters, orders and
 * limits them as those of any table.
 */
public class CatalogSource extends QuerySource {

  private final ResultData rows;

  public CatalogSource(ConnectionInitializer connection, SqlStatement statement) throws Exception {
    super(connection, null);
    CatalogMetadataReader reader = new CatalogMetadataReader();
    reader.initialize(new ConnectionContext(connection), new Query(statement), null);
    // Rows are read once, here; every fetch returns the same rows.
    reader.execute();
    rows = reader.fetch();
  }

  @Override
  public boolean isRemote() {
    return false;
  }

  @Override
  public ColumnInfo[] getColumns() {
    try {
      return rows.getColumns();
    } catch (Exception ex) {
      // getColumns cannot throw checked exceptions, so failures become QueryException.
      throw new QueryException(ex, 0, ex.getMessage());
    }
  }

  @Override
  public ResultData fetch(QueryPlan plan, QueryParameters parameters, int maxRows) {
    // plan, parameters and maxRows are not used; the engine filters, orders and limits the rows.
    return rows;
  }
}
