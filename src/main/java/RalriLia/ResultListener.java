package RalriLia;

/**
 * Told when a cursor moves to another row.
 */
public interface ResultListener {

  void onMove(int row);
}
