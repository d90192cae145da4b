package RalriLia;

import dropboxcore.ColumnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the columns of the connection's tables from its metadata.
 */
public class MetadataReader {

  private final ConnectionInitializer connection;
  private final MetadataCache cache;

  /** Without a cache of its own it reads the connection's. */
  public MetadataReader(ConnectionInitializer connection, MetadataCache cache) {
    this.connection = connection;
    // A null cache falls back to the connection's metadata cache.
    this.cache = cache != null ? cache : connection.getMetadataCache();
  }

  /**
   * The columns of a table, or only the column of that name when one is given. The connection
   * has one catalog and one schema; a table of another has no columns here.
   */
  public ColumnInfo[] getColumns(String catalog, String schema, String table, String column) throws TaggedException {
    // A null catalog or schema means any. Others are compared ignoring case, and a mismatch yields
    // no columns rather than an error.
    if ((catalog != null && !catalog.equalsIgnoreCase(connection.getCatalog())) || (schema != null && !schema.equalsIgnoreCase(connection.getSchema()))) {
      return new ColumnInfo[0];
    }
    List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    for (ColumnInfo info : cache.getTable(table).getColumns()) {
      // A null column keeps all; names are compared ignoring case.
      if (column == null || info.getName().equalsIgnoreCase(column)) {
        columns.add(info);
      }
    }
    return columns.toArray(new ColumnInfo[0]);
  }

  /** The inputs, then the outputs, of a procedure. */
  public ProcedureParameter[] getParameters(String catalog, String schema, String procedure) throws TaggedException {
    // Catalog and schema are not checked here; only the procedure name counts.
    TableInfo info = cache.getTable(procedure);
    if (!info.isProcedure()) {
      throw ErrorFactory.create("There is no procedure {0}.", new Object[] {procedure});
    }
    List<ProcedureParameter> parameters = new ArrayList<ProcedureParameter>();
    for (ColumnInfo input : info.getInputs()) {
      parameters.add(new ProcedureParameter(input, 0));
    }
    for (ColumnInfo output : info.getOutputs()) {
      parameters.add(new ProcedureParameter(output, 4));
    }
    return parameters.toArray(new ProcedureParameter[0]);
  }
}
