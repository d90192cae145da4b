package RalriLia;

/**
 * What a statement is prepared in before it runs.
 */
public class SqlContext {
}
