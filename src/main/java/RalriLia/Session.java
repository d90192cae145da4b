package RalriLia;

/**
 * A session of statements on a connection.
 */
public interface Session {
}
