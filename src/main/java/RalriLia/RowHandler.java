package RalriLia;

/**
 * Receives the rows an operation pushes.
 */
public interface RowHandler {

  void handleRow(ExecutionEngine engine, DataTree row) throws TaggedException;
}
