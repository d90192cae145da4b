package RalriLia;

/**
 * Finds the SQL functions a query calls.
 */
public interface FunctionResolver {
}
