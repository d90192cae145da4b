/*
 * Splits SQL text into tokens one at a time, reading from an offset into the text. At most one
 * read-ahead token is held by `peek`, so `accept`, `expect`, `getPosition` and `createError` can
 * look at it without taking it. `next` clears it. `setPosition` drops it so that reading starts
 * again at the new offset. Errors are ParseError values that give a 1-based offset into the text.
 */
package RalriLia;

/**
 * Splits SQL text into tokens: words, quoted names ("x", [x] or `x`), 'strings' (with '' for a
 * quote), numbers, parameters (? or @name) and symbols.
 */
public class SqlTokenizer {

  /**
   * The two-character symbols come before the one-character ones, so `<=` is read as one symbol
   * and not as `<` then `=`.
   */
  private static final String[] SYMBOLS = {"<=", ">=", "<>", "!=", "||", "=", "<", ">", "+", "-", "*", "/", "%", "(", ")", ",", ".", ";", "&", "{", "}"};

  private final String sql;
  private int position;
  private SqlToken peeked;

  public SqlTokenizer(String sql) {
    this.sql = sql;
  }

  public String getSql() {
    return sql;
  }

  /** Where the next token starts, or the end of the text. */
  public int getPosition() {
    // After a peek, `position` has already moved past the token, so the start of the held token is
    // reported instead.
    return peeked != null ? peeked.position : position;
  }

  /** Reads on from this offset of the text. */
  public void setPosition(int position) {
    this.position = position;
    // The held token came from the old offset and would be wrong after the jump.
    peeked = null;
  }

  public SqlToken peek() {
    if (peeked == null) {
      peeked = read();
    }
    return peeked;
  }

  public SqlToken next() {
    SqlToken token = peek();
    peeked = null;
    return token;
  }

  /** Takes the next token when it matches the word or symbol. */
  public boolean accept(String word) {
    if (peek().matches(word)) {
      next();
      return true;
    }
    return false;
  }

  public SqlToken expect(String word) {
    if (!peek().matches(word)) {
      throw createError("Expected " + word + " but found " + describe(peek()) + ".");
    }
    return next();
  }

  public ParseError createError(String message) {
    // The position is that of the token that would be read next, plus one. At the end of the text
    // this is the text length plus one.
    return new ParseError(1, "Syntax error at position " + (peek().position + 1) + ": " + message);
  }

  public static String describe(SqlToken token) {
    return token.isEnd() ? "the end of the statement" : "'" + token.text + "'";
  }

  private SqlToken read() {
    while (position < sql.length() && Character.isWhitespace(sql.charAt(position))) {
      position++;
    }
    int start = position;
    if (position >= sql.length()) {
      // The END token has empty text, and every later read returns it again.
      return new SqlToken("", SqlToken.END, start);
    }
    char c = sql.charAt(position);
    if (c == '\'') {
      StringBuilder text = new StringBuilder();
      position++;
      while (true) {
        if (position >= sql.length()) {
          throw new ParseError(1, "Syntax error at position " + (start + 1) + ": the string has no closing quote.");
        }
        char ch = sql.charAt(position++);
        if (ch == '\'') {
          // For a doubled quote the second quote is skipped and the first is added to the text, so
          // `'it''s'` gives `it's`.
          if (position < sql.length() && sql.charAt(position) == '\'') {
            position++;
          } else {
            break;
          }
        }
        text.append(ch);
      }
      return new SqlToken(text.toString(), SqlToken.STRING, start);
    }
    if (c == '"' || c == '[' || c == '`') {
      char close = c == '[' ? ']' : c;
      // Quoted names have no escape and end at the first closing character, so `[order]` gives
      // `order`.
      int end = sql.indexOf(close, position + 1);
      if (end < 0) {
        throw new ParseError(1, "Syntax error at position " + (start + 1) + ": the name has no closing " + close + ".");
      }
      position = end + 1;
      return new SqlToken(sql.substring(start + 1, end), SqlToken.QUOTED, start);
    }
    // A dot starts a number only when a digit follows it, so `.5` is a number and a lone `.` is a
    // symbol. Dots are not counted, so `1.2.3` is read as one token.
    if (Character.isDigit(c) || (c == '.' && position + 1 < sql.length() && Character.isDigit(sql.charAt(position + 1)))) {
      while (position < sql.length() && (Character.isDigit(sql.charAt(position)) || sql.charAt(position) == '.')) {
        position++;
      }
      // An optional exponent with a sign follows, as in `1e-5` or `2E+3`.
      if (position < sql.length() && (sql.charAt(position) == 'e' || sql.charAt(position) == 'E')) {
        position++;
        if (position < sql.length() && (sql.charAt(position) == '+' || sql.charAt(position) == '-')) {
          position++;
        }
        while (position < sql.length() && Character.isDigit(sql.charAt(position))) {
          position++;
        }
      }
      return new SqlToken(sql.substring(start, position), SqlToken.NUMBER, start);
    }
    if (c == '?') {
      position++;
      return new SqlToken("?", SqlToken.PARAMETER, start);
    }
    if (c == '@' || Character.isLetter(c) || c == '_' || c == '#') {
      position++;
      while (position < sql.length() && (Character.isLetterOrDigit(sql.charAt(position)) || "_#$@".indexOf(sql.charAt(position)) >= 0)) {
        position++;
      }
      String word = sql.substring(start, position);
      // An `@name` token is a parameter whose text drops the `@`, so `@id` gives `id`. A name that
      // starts with `#` stays a word.
      return c == '@' ? new SqlToken(word.substring(1), SqlToken.PARAMETER, start) : new SqlToken(word, SqlToken.WORD, start);
    }
    for (String symbol : SYMBOLS) {
      if (sql.startsWith(symbol, position)) {
        position += symbol.length();
        return new SqlToken(symbol, SqlToken.SYMBOL, start);
      }
    }
    throw new ParseError(1, "Syntax error at position " + (start + 1) + ": unexpected character '" + c + "'.");
  }
}
