package RalriLia;

/**
 * A token of SQL text.
 */
public class SqlToken {

  public static final int WORD = 0;
  public static final int QUOTED = 1;
  public static final int STRING = 2;
  public static final int NUMBER = 3;
  public static final int PARAMETER = 4;
  public static final int SYMBOL = 5;
  public static final int END = 6;

  public final String text;
  public final int kind;
  /**
   * Zero-based offset of the token's first character; error messages add 1.
   */
  public final int position;

  public SqlToken(String text, int kind, int position) {
    this.text = text;
    this.kind = kind;
    this.position = position;
  }

  /** True for an unquoted word or a symbol with this text, ignoring case. */
  public boolean matches(String word) {
    // Quoted names, strings and parameters never match, so a quoted keyword stays a name.
    return (kind == WORD || kind == SYMBOL) && text.equalsIgnoreCase(word);
  }

  public boolean isEnd() {
    return kind == END;
  }

  /** A name: a word or a quoted identifier. */
  public boolean isName() {
    return kind == WORD || kind == QUOTED;
  }
}
