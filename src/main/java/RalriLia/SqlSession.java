package RalriLia;

/**
 * The session a statement is parsed for.
 */
public class SqlSession {
}
