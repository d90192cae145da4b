package dropboxcore;

/**
 * Where the columns of a result live: the catalog and schema their metadata reports.
 */
public interface MetaDataContext {

  String getCatalog();

  String getSchema();
}
