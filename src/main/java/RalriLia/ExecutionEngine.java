package RalriLia;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.Supplier;

/**
 * Runs scripts and the operations they call. The engine of a connection holds the operations by
 * name, the formatters and the data slots; each call of an operation runs in a frame of its own
 * that shares them and holds the call's trees: the inputs (context), the info and the row.
 */
public class ExecutionEngine {

  /** How rows are handed on: a pushed row is copied before its handler sees it. */
  public static class Settings {
    public boolean copyRowsOnPush = true;
  }

  /**
   * Every frame shares this stack; call pushes the operation's name before running it and pops it
   * afterwards.
   */
  public final Stack uriStack;
  public final Settings settings;
  private final Map<String, Supplier<? extends Operation>> operations;
  private final Map<String, ScriptFunction> formatters;
  private final Map<String, Object> data;
  private final DataTree contextTree;
  private final DataTree infoTree;
  private final DataTree rowTree;
  private final RowHandler rowHandler;

  public ExecutionEngine() {
    uriStack = new Stack();
    settings = new Settings();
    // Names ignore case: "UploadFile" and "uploadfile" are one key.
    operations = new TreeMap<String, Supplier<? extends Operation>>(String.CASE_INSENSITIVE_ORDER);
    formatters = new TreeMap<String, ScriptFunction>(String.CASE_INSENSITIVE_ORDER);
    data = new HashMap<String, Object>();
    contextTree = null;
    infoTree = null;
    rowTree = null;
    rowHandler = null;
    // Keys come from FunctionBase.getName: "abs", "decimaladd" and "boolean". Each of these must
    // also be a ScriptFunction, or the cast fails.
    for (FunctionBase f : new FunctionBase[] {new AbsFunction(), new DecimalAddFunction(), new BooleanFunction()}) {
      formatters.put(f.getName(), (ScriptFunction) f);
    }
  }

  /**
   * The maps are shared, not copied, so register and setData in a frame are seen by every other
   * frame of the engine.
   */
  private ExecutionEngine(ExecutionEngine parent, DataTree contextTree, DataTree infoTree, DataTree rowTree, RowHandler rowHandler) {
    uriStack = parent.uriStack;
    settings = parent.settings;
    operations = parent.operations;
    formatters = parent.formatters;
    data = parent.data;
    this.contextTree = contextTree;
    this.infoTree = infoTree;
    this.rowTree = rowTree;
    this.rowHandler = rowHandler;
  }

  /** Registers an operation; each call gets a new instance from the factory. */
  public void register(String name, Supplier<? extends Operation> factory) {
    // A later registration under the same name, in any case, replaces the earlier one.
    operations.put(name, factory);
  }

  public Operation lookup(String name) throws TaggedException {
    Supplier<? extends Operation> factory = operations.get(name);
    if (factory == null) {
      throw new TaggedException("rsb:call", "The operation '" + name + "' is not known.");
    }
    return factory.get();
  }

  public ScriptFunction getFormatter(String name) throws TaggedException {
    ScriptFunction formatter = formatters.get(name);
    if (formatter == null) {
      throw new TaggedException("rsb:expression", "The formatter '" + name + "' is not known.");
    }
    return formatter;
  }

  public DataTree getRowTree() {
    return rowTree;
  }

  public DataTree getContextTree() {
    return contextTree;
  }

  public DataTree getInfoTree() {
    return infoTree;
  }

  public RowHandler getRowHandler() {
    return rowHandler;
  }

  public void call(String operation, DataTree input, RowHandler handler, DataTree info, DataTree row) throws TaggedException {
    call(lookup(operation), input, handler, info, row);
  }

  public void call(Operation operation, DataTree input, RowHandler handler, DataTree info, DataTree row) throws TaggedException {
    // Null trees become empty ones, so operations never see a null tree. The handler may still be
    // null.
    ExecutionEngine frame = new ExecutionEngine(this, input != null ? input : new DataTree(),
        info != null ? info : new DataTree(), row != null ? row : new DataTree(), handler);
    // The push comes before the try and the pop is in the finally block, so the stack stays
    // balanced when execute throws.
    uriStack.push(operation.getName());
    try {
      operation.execute(new ItemCallContext(frame));
    } finally {
      uriStack.pop();
    }
  }

  /** Runs an operation as a function and returns the rows it pushed. */
  public Vector execute(FunctionCall function, DataTree input, DataTree output, DataTree context) throws TaggedException {
    Vector rows = new Vector();
    // Each row is stored as a copy, so later changes to the row tree leave collected rows alone.
    // Note the order: context becomes the frame's info tree and output becomes its row tree.
    call(function.resolve(), input, (engine, row) -> rows.add(DataTree.copy(row, true)), context, output);
    return rows;
  }

  /** Runs a script for a statement method over an input item; pushed rows go to the handler. */
  public void run(ScriptBlock script, String method, Item input, RowHandler output) throws TaggedException {
    script.execute(new ScriptThread(this, method, input, output));
  }

  public Object getData(String key) {
    return data.get(key);
  }

  public Object getRequiredData(String key) throws TaggedException {
    Object value = data.get(key);
    // A key stored with a null value counts as missing.
    if (value == null) {
      throw new TaggedException("rsb:data", "The data '" + key + "' is not available.");
    }
    return value;
  }

  public void setData(String key, Object value) {
    data.put(key, value);
  }
}
