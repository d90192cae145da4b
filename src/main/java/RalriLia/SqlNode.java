package RalriLia;

/**
 * A node of parsed SQL.
 */
public abstract class SqlNode {

  /** The outermost node of the FROM clause it stands in; a FROM of one table is its own root. */
  public SqlNode getRoot() {
    return this;
  }
}
