package RalriLia;

/**
 * What an execution context can say about its data source.
 */
public enum Capability {
  SupportsOnlyCatalogOrSchema, SupportsMultipleCatalogs, SupportsMultipleSchemas, SourceResolvesFunctions
}
