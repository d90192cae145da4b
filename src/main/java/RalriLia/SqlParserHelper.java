/*
 * Reads a column list from a tokenizer that other parsing code shares, taking tokens as it goes.
 * `parseSelect` passes the same tokenizer to a new SqlParser, so parsing goes on from where the
 * tokens stand.
 */
package RalriLia;

/**
 * Reads parts of a statement from tokens that another statement's parse stands in.
 */
public class SqlParserHelper {

  public static SelectStatement parseSelect(SqlTokenizer tokens, StatementIndexGenerator indexGenerator) {
    return new SqlParser(tokens).parseSelect();
  }

  /** ( name type [(size [, scale])] [[NOT] NULL], ... ) */
  public static void parseColumns(SqlTokenizer tokens, SqlList<ColumnDefinition> columns, SqlOptions options) {
    tokens.expect("(");
    do {
      ColumnDefinition column = new ColumnDefinition();
      column.name = name(tokens);
      column.dataType = name(tokens);
      if (tokens.accept("(")) {
        // Size and scale are kept as the raw token text and are not checked to be numbers.
        column.size = tokens.next().text;
        if (tokens.accept(",")) {
          column.scale = tokens.next().text;
        }
        tokens.expect(")");
      }
      // Taking NOT makes NULL required, so `id INT NOT NULL` gives nullable false. Without NOT, a
      // NULL is optional, so both `id INT` and `id INT NULL` give true.
      column.nullable = !tokens.accept("NOT");
      if (!column.nullable) {
        tokens.expect("NULL");
      } else {
        tokens.accept("NULL");
      }
      columns.add(column);
    } while (tokens.accept(","));
    tokens.expect(")");
  }

  private static String name(SqlTokenizer tokens) {
    SqlToken token = tokens.next();
    // Both words and quoted identifiers pass, so `[order]` can name a column.
    if (!token.isName()) {
      throw tokens.createError("Expected a name but found " + SqlTokenizer.describe(token) + ".");
    }
    return token.text;
  }
}
