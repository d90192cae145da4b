package RalriLia;

/**
 * The outcome of running a query executor's statement, where it has one besides its rows.
 */
public interface ExecutionResult {
}
