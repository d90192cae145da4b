package RalriLia;

/**
 * What an operation sees of its call: the call's inputs (read ignoring case), the row it fills and
 * pushes, calls to other operations, and the engine's data slots.
 */
public interface RequestContext {

  void call(String operation) throws TaggedException;

  void call(Operation operation) throws TaggedException;

  void call(Operation operation, Item inputItem) throws TaggedException;

  void call(Operation operation, Item inputItem, RowCallback callback) throws TaggedException;

  void call(String operation, Item inputItem, RowCallback callback, Item outputItem, Item rowItem) throws TaggedException;

  Item createItem();

  Item[] callFunction(String operation, Item inputs) throws TaggedException;

  Item[] callFunction(String operation, Item inputs, Item outputs) throws TaggedException;

  Item[] callFunction(Operation function, Item inputs) throws TaggedException;

  /** An input of the call. */
  String getAttribute(String name) throws TaggedException;

  String getAttribute(String name, int index) throws TaggedException;

  int getAttributeCount(String name) throws TaggedException;

  Item getContextItem();

  Item getInfoItem();

  Item getRowItem();

  /** Hands the row to the caller and clears it for the next one. */
  void push() throws TaggedException;

  void push(String rowTag, String rowValue) throws TaggedException;

  void setRowValue(String name, String value) throws TaggedException;

  Object getData(String key);

  Object getRequiredData(String key) throws TaggedException;

  void setData(String key, Object value) throws TaggedException;

  /** The settings of the connection the call runs on. */
  default ConnectionSettings getSettings() throws TaggedException {
    // The "connection" data must be a ConnectionInitializer, or the cast throws
    // ClassCastException.
    return ((ConnectionInitializer) getRequiredData("connection")).getSettings();
  }

  /** An input of the call, or else the connection setting of that name. */
  default String getProperty(String name) throws TaggedException {
    String value = getAttribute(name);
    // Only a null input falls back to the setting. An empty input is kept as it is.
    return value != null ? value : getSettings().get(name);
  }

  /** An input of the call, read ignoring case; the same as getAttribute. */
  default String getInput(String name) throws TaggedException {
    return getAttribute(name);
  }

  /** An input of the call, read ignoring case; the same as getAttribute. */
  default String getString(String name) throws TaggedException {
    return getAttribute(name);
  }

  /** Sets a value of the row to push; the same as setRowValue. */
  default void setOutput(String name, String value) throws TaggedException {
    setRowValue(name, value);
  }

  /** Pushes the row; the same as push. */
  default void writeRow() throws TaggedException {
    push();
  }

  /** Pushes the row; the same as push. */
  default void pushItem() throws TaggedException {
    push();
  }

  /** Pushes the row; the same as push. */
  default void commitRow() throws TaggedException {
    push();
  }

  /** Pushes the row; the same as push. */
  default void finish() throws TaggedException {
    push();
  }

  /** Pushes the row; the same as push. */
  default void complete() throws TaggedException {
    push();
  }

  /** Data the engine holds for the call, such as "connection"; the same as getData. */
  default Object getObject(String key) {
    return getData(key);
  }

  /** The row being filled; the same as getRowItem. */
  default Item getItem() {
    return getRowItem();
  }

  /**
   * Runs an operation on this call's inputs. Its rows go to the receiver when one is given, else
   * they are pushed as this call's rows.
   */
  default void run(Operation operation, RowCallback rows) throws TaggedException {
    // With no receiver, the operation runs on this very context. It shares this call's row, and
    // its pushes go straight to this call's caller.
    if (rows == null) {
      operation.execute(this);
    } else {
      // With a receiver, the operation gets this call's context item as its inputs.
      call(operation, getContextItem(), rows);
    }
  }
}
