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
    return ((ConnectionInitializer) getRequiredData("connection")).getSettings();
  }

  /** An input of the call, or else the connection setting of that name. */
  default String getProperty(String name) throws TaggedException {
    String value = getAttribute(name);
    return value != null ? value : getSettings().get(name);
  }
}
