package RalriLia;

/**
 * The object a statement works on, by catalog, schema and name.
 */
public interface TargetStatement {

  /**
   * May be null when unqualified, as TableRef allows for the catalog.
   */
  String getCatalog();

  String getSchema();

  String getName();
}
