package RalriLia;

/**
 * Visits the nodes of parsed SQL.
 */
public interface NodeVisitor {

  /**
   * Any exception it throws passes to whoever drives the visit.
   */
  void visit(SqlNode node) throws Exception;
}
