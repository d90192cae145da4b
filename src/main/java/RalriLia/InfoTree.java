package RalriLia;

/**
 * The root of the tree that named entries stand in; there is one.
 */
public final class InfoTree {

  /**
   * Made when the class loads; the private constructor keeps it the only instance.
   */
  private static final InfoTree INSTANCE = new InfoTree();

  private InfoTree() {
  }

  public static InfoTree getInstance() {
    return INSTANCE;
  }
}
