package RalriLia;

/**
 * A call of an operation as a function: its rows are collected and returned to the caller.
 */
public class FunctionCall {

  private final ExecutionEngine engine;
  private final String operationName;
  private final Operation operation;

  /** The caller's uri is where the call comes from; the call does not need it. */
  public FunctionCall(ExecutionEngine engine, String callerUri, String operationName) {
    this.engine = engine;
    this.operationName = operationName;
    // Without an operation, resolve looks the name up on each call, so an unknown name fails only
    // then.
    this.operation = null;
  }

  public FunctionCall(ExecutionEngine engine, String callerUri, Operation operation) {
    this.engine = engine;
    // resolve returns this same instance each time, whereas a lookup by name makes a new one.
    this.operationName = operation.getName();
    this.operation = operation;
  }

  /** The operation to run: the given one, or the one registered under the name. */
  public Operation resolve() throws TaggedException {
    return operation != null ? operation : engine.lookup(operationName);
  }
}
