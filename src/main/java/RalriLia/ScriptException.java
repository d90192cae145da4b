package RalriLia;

/**
 * An error in a script, with the line of the element it comes from.
 */
public class ScriptException extends TaggedException {

  private final int line;

  public ScriptException(String code, String message, ScriptElement element) {
    super(code, element == null ? message : message + " (line " + element.line + ")");
    this.line = element == null ? 0 : element.line;
  }

  public int getLine() {
    return line;
  }
}
