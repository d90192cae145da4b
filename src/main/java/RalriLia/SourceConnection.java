package RalriLia;

/**
 * A connection to the data source that an execution context hands out.
 */
public interface SourceConnection {
}
