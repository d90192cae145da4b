package RalriLia;

/**
 * A compiled script element.
 */
public interface Executable {

  /**
   * Runs the element on the given thread; any failure surfaces as a TaggedException.
   */
  void execute(ScriptThread thread) throws TaggedException;
}
