package RalriLia;

/**
 * What a request is made for: a parsed statement.
 */
public interface ConnectionHandle {

  SqlStatement getStatement();
}
