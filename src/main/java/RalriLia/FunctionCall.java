package RalriLia;

/**
 * A call of an operation as a function: its rows are collected and returned to the caller.
 */
public class FunctionCall {

  private final ExecutionEngine engine;
  private final String callerUri;
  private final String operationName;
  private final Operation operation;

  public FunctionCall(ExecutionEngine engine, String callerUri, String operationName) {
    this.engine = engine;
    this.callerUri = callerUri;
    this.operationName = operationName;
    this.operation = null;
  }

  public FunctionCall(ExecutionEngine engine, String callerUri, Operation operation) {
    this.engine = engine;
    this.callerUri = callerUri;
    this.operationName = operation.getName();
    this.operation = operation;
  }

  public String getCallerUri() {
    return callerUri;
  }

  /** The operation to run: the given one, or the one registered under the name. */
  public Operation resolve() throws TaggedException {
    return operation != null ? operation : engine.lookup(operationName);
  }
}
