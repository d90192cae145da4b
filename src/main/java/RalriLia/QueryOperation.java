package RalriLia;

/**
 * A unit of work an execution context runs for a query.
 */
public interface QueryOperation {
}
