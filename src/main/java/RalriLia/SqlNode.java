package RalriLia;

/**
 * A node of parsed SQL.
 */
public abstract class SqlNode {
}
