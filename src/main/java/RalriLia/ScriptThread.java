package RalriLia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One run of a script: the statement method it runs for, its items by name (the input is the
 * default item), the handler of the rows it pushes, and the line it is at.
 */
public class ScriptThread implements EvalContext {

  private final ExecutionEngine engine;
  private final String method;
  private final Item input;
  private final RowHandler output;
  private final Map<String, Item> items = new TreeMap<String, Item>(String.CASE_INSENSITIVE_ORDER);
  private final List<ExecutionListener> listeners = new ArrayList<ExecutionListener>();
  private int line;

  public ScriptThread(ExecutionEngine engine, String method, Item input, RowHandler output) {
    this.engine = engine;
    this.method = method;
    this.input = input;
    this.output = output;
  }

  public ExecutionEngine getEngine() {
    return engine;
  }

  public String getMethod() {
    return method;
  }

  public Item getInput() {
    return input;
  }

  public Item getItem(String name) throws TaggedException {
    Item item = items.get(name);
    if (item == null) {
      throw new TaggedException("rsb:item", "The item '" + name + "' is not defined.");
    }
    return item;
  }

  public void setItem(String name, Item item) {
    items.put(name, item);
  }

  /** Emits an item as a row of the script's result. */
  public void push(Item item) throws TaggedException {
    output.handleRow(engine, DataTree.copy(((MutableItem) item).getTree(), true));
  }

  public void run(List<Executable> executables) throws TaggedException {
    for (Executable executable : executables) {
      try {
        executable.execute(this);
      } catch (TaggedException ex) {
        if (!(ex instanceof BreakException)) {
          for (ExecutionListener listener : listeners) {
            listener.onError(this, executable, ex);
          }
        }
        throw ex;
      }
    }
  }

  public void addListener(ExecutionListener listener) {
    listeners.add(listener);
  }

  public void setLine(int line) {
    this.line = line;
  }

  public int getLine() {
    return line;
  }

  public void enter(Executable scope) throws TaggedException {
    for (ExecutionListener listener : listeners) {
      listener.enter(this, scope);
    }
  }

  public void leave(Executable scope) throws TaggedException {
    for (ExecutionListener listener : listeners) {
      listener.leave(this, scope);
    }
  }

  @Override
  public String getValue(String reference) throws TaggedException {
    int dot = reference.indexOf('.');
    if (dot > 0 && items.containsKey(reference.substring(0, dot))) {
      return items.get(reference.substring(0, dot)).getAttribute(reference.substring(dot + 1));
    }
    return input.getAttribute(reference);
  }

  @Override
  public ScriptFunction getFormatter(String name) throws TaggedException {
    return engine.getFormatter(name);
  }
}
