package RalriLia;

/**
 * A statement made on the data source.
 */
public interface SourceStatement {
}
