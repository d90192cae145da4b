package RalriLia;

/**
 * Visits the parts of a prepared statement.
 */
public interface ModelVisitor {

  /**
   * Takes the parameter list of the statement; any exception passes to the caller.
   */
  void visit(ParamList parameters) throws Exception;
}
