package RalriLia;

/**
 * A list of the parts of a parsed statement, such as the columns of a CREATE TABLE.
 */
public class SqlList<T> extends NodeList<T> {
}
