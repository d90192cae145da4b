package RalriLia;

/**
 * The row a column value belongs to, when a request is built from a row.
 */
public interface RowContext {
}
