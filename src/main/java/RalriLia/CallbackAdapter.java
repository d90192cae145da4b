package RalriLia;

/**
 * Hands pushed rows to a RowCallback as items; without a callback the rows are dropped.
 */
public class CallbackAdapter implements RowHandler {

  private final RowCallback callback;

  public CallbackAdapter(RowCallback callback) {
    this.callback = callback;
  }

  @Override
  public void handleRow(ExecutionEngine engine, DataTree row) throws TaggedException {
    if (callback != null) {
      // A new item is made for each row.
      callback.onRow(new MutableItem(row));
    }
  }
}
