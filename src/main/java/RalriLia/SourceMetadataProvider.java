package RalriLia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the catalog from the schema's scripts: each .RSD a table or view, each .RSB a procedure.
 * Hidden and internal scripts and the sys_ ones are left out, and the Tables and Views properties
 * restrict the tables and views reported.
 */
public class SourceMetadataProvider extends MetadataProvider {

  private final ConnectionContext source;

  public SourceMetadataProvider(ConnectionContext source) {
    this.source = source;
  }

  @Override
  public TableInfo[] getTables(String kind, String catalog, String schema, String name) throws Exception {
    TableSchema dropbox = TableSchema.getDropbox();
    String[] resources = name != null ? new String[] {name + ".RSD", name + ".RSB"} : dropbox.getResourceNames();
    Arrays.sort(resources);
    List<TableInfo> tables = new ArrayList<TableInfo>();
    for (String resource : resources) {
      if (!dropbox.hasResource(resource)) {
        continue;
      }
      TableInfo table = TableInfo.load(resource.substring(0, resource.length() - 4));
      String type = table.isProcedure() ? "Procedures" : isView(dropbox, table.getName()) ? "Views" : "Tables";
      String only = table.isProcedure() ? null : source.getProperty(type);
      if ((kind == null ? !table.isProcedure() : kind.equalsIgnoreCase(type)) && !table.isHidden() && !QueryUtils.isSystemTable(table.getName())
          && (StringUtils.isNullOrEmpty(only) || Arrays.stream(only.split(",")).anyMatch(n -> n.trim().equalsIgnoreCase(table.getName())))) {
        tables.add(table);
      }
    }
    return tables.toArray(new TableInfo[0]);
  }

  /** The schema's metadata rows mark each table "TABLE" or "VIEW". */
  private static boolean isView(TableSchema dropbox, String name) {
    for (String[] row : dropbox.getMetadata()) {
      if (row[2].equalsIgnoreCase(name)) {
        return row[0].equals("VIEW");
      }
    }
    return false;
  }
}
