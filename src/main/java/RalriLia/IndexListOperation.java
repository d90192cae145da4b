/*
 * Lists primary-key index rows for the tables the catalog reader reports. The connection's schema
 * tables are loaded once, optionally narrowed to the table named in TableName, ignoring case. Each
 * column whose "key" attribute reads as true gives one pushed row of an index called "PrimaryKey".
 * A key of two columns therefore gives two rows with the same index name.
 */
package RalriLia;

import dropboxcore.ColumnInfo;

/**
 * coreListIndexes: the indexes of the reported tables and views, optionally of one (TableName).
 * Each table's key columns (key="true") make up its primary key index.
 */
public class IndexListOperation implements Operation {

  @Override
  public String getName() {
    return "coreListIndexes";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    // The connection must already be stored in the context under "connection"; the cast expects a
    // ConnectionInitializer.
    ConnectionInitializer connection = (ConnectionInitializer) context.getRequiredData("connection");
    String only = context.getAttribute("TableName");
    CatalogMetadataReader reader = new CatalogMetadataReader();
    reader.initialize(new ConnectionContext(connection), null, null);
    TableInfo[] tables;
    try {
      // The reader's result is keyed by the lower-cased schema name, so the lookup lower-cases the
      // connection's schema to find its entry.
      tables = reader.loadSchemaTables(null, connection.getCatalog(), connection.getSchema(), null).get(connection.getSchema().toLowerCase()).getTables();
    } catch (TaggedException ex) {
      // A TaggedException keeps its own tag; any other failure is rethrown tagged with this
      // operation's name and the original message.
      throw ex;
    } catch (Exception ex) {
      throw new TaggedException(getName(), ex.getMessage());
    }
    for (TableInfo table : tables) {
      // A null or empty TableName lets every table through.
      if (!StringUtils.isNullOrEmpty(only) && !only.equalsIgnoreCase(table.getName())) {
        continue;
      }
      for (ColumnInfo column : table.getColumns()) {
        // false is passed as the fallback, so a column without a "key" attribute is not part of
        // the key.
        if (StringUtils.toBoolean(column.getAttribute("key"), false)) {
          context.setRowValue("IndexName", "PrimaryKey");
          context.setRowValue("ColumnName", column.getName());
          context.setRowValue("CatalogName", connection.getCatalog());
          context.setRowValue("SchemaName", connection.getSchema());
          context.setRowValue("TableName", table.getName());
          context.setRowValue("IsUnique", "true");
          context.setRowValue("IsPrimary", "true");
          context.setRowValue("Type", column.getColumnTypeName());
          // Every row is reported as unique, primary and ascending.
          context.setRowValue("SortOrder", "A");
          context.push();
        }
      }
    }
  }
}
