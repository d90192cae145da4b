package RalriLia;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses SQL statements. Parameters are numbered from 1 in the order their ? markers stand, or
 * named with @name.
 */
public class SqlParser {

  private final SqlTokenizer tokens;
  /**
   * Counts the ? markers read so far; each one takes the next number.
   */
  private int parameterCount;

  public SqlParser(String sql) {
    this.tokens = new SqlTokenizer(sql);
  }

  /** Reads on from where the tokens stand. */
  SqlParser(SqlTokenizer tokens) {
    this.tokens = tokens;
  }

  /** [catalog.][schema.]table read from the tokens; the names are read the same in every dialect. */
  public static TableRef parseTableName(SqlTokenizer tokens, SqlOptions dialect) {
    return new SqlParser(tokens).tableName();
  }

  public SqlStatement parseStatement() {
    SqlToken first = tokens.peek();
    SqlStatement statement;
    if (first.matches("SELECT")) {
      statement = parseSelect();
    } else if (first.matches("EXEC") || first.matches("EXECUTE") || first.matches("CALL") || first.matches("{")) {
      statement = parseCall();
    } else if (first.matches("INSERT") || first.matches("UPDATE") || first.matches("DELETE")) {
      statement = parseDml();
    } else {
      throw tokens.createError("Expected a statement but found " + SqlTokenizer.describe(first) + ".");
    }
    // One closing semicolon is allowed; any token after it fails the parse.
    tokens.accept(";");
    if (!tokens.peek().isEnd()) {
      throw tokens.createError("Unexpected " + SqlTokenizer.describe(tokens.peek()) + " after the statement.");
    }
    return statement;
  }

  SelectStatement parseSelect() {
    tokens.expect("SELECT");
    Integer limit = null;
    // TOP must come before DISTINCT. A later LIMIT replaces the TOP value.
    if (tokens.accept("TOP")) {
      limit = integer();
    }
    boolean distinct = tokens.accept("DISTINCT");
    List<SelectStatement.Column> columns = new ArrayList<SelectStatement.Column>();
    do {
      if (tokens.accept("*")) {
        columns.add(new WildcardColumn());
      } else {
        Expression expression = parseExpression();
        String alias = null;
        // An alias may come without AS unless the next word is a clause keyword, so in SELECT a b
        // FROM t the column a is named b. A quoted name is always taken as an alias.
        if (tokens.accept("AS") || (tokens.peek().isName() && !isKeyword(tokens.peek()))) {
          alias = name();
        }
        columns.add(new SelectStatement.Column(expression, alias));
      }
    } while (tokens.accept(","));
    tokens.expect("FROM");
    TableRef table = tableName();
    Criteria where = null;
    if (tokens.accept("WHERE")) {
      where = condition();
    }
    List<SelectStatement.Order> orderBy = null;
    if (tokens.accept("ORDER")) {
      tokens.expect("BY");
      orderBy = new ArrayList<SelectStatement.Order>();
      do {
        Expression expression = parseExpression();
        boolean descending = tokens.accept("DESC");
        if (!descending) {
          tokens.accept("ASC");
        }
        orderBy.add(new SelectStatement.Order(expression, descending));
      } while (tokens.accept(","));
    }
    // With no LIMIT the offset is 0, and without TOP the limit stays null.
    int offset = 0;
    if (tokens.accept("LIMIT")) {
      limit = integer();
      if (tokens.accept("OFFSET")) {
        offset = integer();
      }
    }
    return new SelectStatement(tokens.getSql(), new QueryBlock(columns, table, where), distinct, orderBy, limit, offset);
  }

  /**
   * INSERT INTO t (c, ...) VALUES (v, ...)[, (...)], UPDATE t SET c = v[, ...] [WHERE ...] or
   * DELETE FROM t [WHERE ...].
   */
  private DmlStatement parseDml() {
    // Only INSERT, UPDATE and DELETE reach here, so the first token names a kind.
    StatementKind kind = StatementKind.valueOf(tokens.next().text.toUpperCase());
    List<String> columns = new ArrayList<String>();
    List<List<Expression>> rows = new ArrayList<List<Expression>>();
    if (kind == StatementKind.INSERT) {
      tokens.expect("INTO");
    } else if (kind == StatementKind.DELETE) {
      tokens.expect("FROM");
    }
    TableRef table = tableName();
    if (kind == StatementKind.INSERT) {
      tokens.expect("(");
      do {
        columns.add(name());
      } while (tokens.accept(","));
      tokens.expect(")");
      tokens.expect("VALUES");
      do {
        tokens.expect("(");
        List<Expression> values = new ArrayList<Expression>();
        do {
          values.add(parseExpression());
        } while (tokens.accept(","));
        tokens.expect(")");
        // Each VALUES row must match the column list: (a, b) VALUES (1) fails.
        if (values.size() != columns.size()) {
          throw tokens.createError("The INSERT names " + columns.size() + " columns but gives " + values.size() + " values.");
        }
        rows.add(values);
      } while (tokens.accept(","));
    } else if (kind == StatementKind.UPDATE) {
      tokens.expect("SET");
      List<Expression> values = new ArrayList<Expression>();
      do {
        columns.add(name());
        tokens.expect("=");
        values.add(parseExpression());
      } while (tokens.accept(","));
      // The SET values form one row, in the same order as the columns.
      rows.add(values);
    } else {
      // A DELETE runs once, for the row its WHERE names.
      rows.add(new ArrayList<Expression>());
    }
    Criteria where = tokens.accept("WHERE") ? condition() : null;
    return new DmlStatement(tokens.getSql(), kind, table, columns, rows, where);
  }

  /**
   * EXEC[UTE] name [arg, ...], CALL name[(arg, ...)] or {call name[(arg, ...)]}; an argument is
   * [@]name = value or a value.
   */
  private CallStatement parseCall() {
    boolean escape = tokens.accept("{");
    if (!tokens.accept("EXEC") && !tokens.accept("EXECUTE")) {
      tokens.expect("CALL");
    }
    TableRef procedure = tableName();
    NodeList<TargetColumn> arguments = new NodeList<TargetColumn>();
    boolean parenthesized = tokens.accept("(");
    if (!tokens.peek().isEnd() && !tokens.peek().matches(")") && !tokens.peek().matches("}") && !tokens.peek().matches(";")) {
      do {
        String name = null;
        // Looks one token ahead for name =. When that is not there, the tokens are set back to the
        // mark and the argument is read as a plain value. Setting back does not renumber ?
        // markers, since they are numbered only as an expression is read.
        int mark = tokens.getPosition();
        SqlToken token = tokens.next();
        // A ? cannot name an argument. An @name token arrives without its @, so @x = 1 names the
        // argument x.
        if ((token.isName() || token.kind == SqlToken.PARAMETER && !token.text.equals("?")) && tokens.accept("=")) {
          name = token.text;
        } else {
          tokens.setPosition(mark);
        }
        arguments.add(new TargetColumn(name, new ColumnReference(parseExpression())));
      } while (tokens.accept(","));
    }
    if (parenthesized) {
      tokens.expect(")");
    }
    if (escape) {
      tokens.expect("}");
    }
    return new CallStatement(tokens.getSql(), procedure, arguments);
  }

  /**
   * Only unquoted words count as keywords; a quoted "FROM" is a name.
   */
  private static boolean isKeyword(SqlToken token) {
    for (String word : new String[] {"FROM", "WHERE", "ORDER", "LIMIT", "OFFSET", "AND", "OR", "NOT", "AS", "ASC", "DESC"}) {
      if (token.kind == SqlToken.WORD && token.matches(word)) {
        return true;
      }
    }
    return false;
  }

  private int integer() {
    SqlToken token = tokens.next();
    // Rejects a number with a point, such as 2.5.
    if (token.kind != SqlToken.NUMBER || token.text.contains(".")) {
      throw tokens.createError("Expected a whole number but found " + SqlTokenizer.describe(token) + ".");
    }
    return Integer.parseInt(token.text);
  }

  private String name() {
    SqlToken token = tokens.next();
    if (!token.isName()) {
      throw tokens.createError("Expected a name but found " + SqlTokenizer.describe(token) + ".");
    }
    return token.text;
  }

  /** [catalog.][schema.]table */
  private TableRef tableName() {
    List<String> parts = new ArrayList<String>();
    parts.add(name());
    while (tokens.accept(".")) {
      parts.add(name());
    }
    // The last part is the table, the one before it the schema and the one before that the
    // catalog: a.b gives schema a, table b; a.b.c.d gives catalog b and drops a.
    return new TableRef(parts.size() > 2 ? parts.get(parts.size() - 3) : null, parts.size() > 1 ? parts.get(parts.size() - 2) : null, parts.get(parts.size() - 1));
  }

  /** A condition; a plain value is read as its truth. */
  public Criteria condition() {
    Expression e = or();
    // A bare value such as WHERE flag becomes a TRUTH test of flag.
    return e instanceof Criteria ? (Criteria) e : Criteria.of(Expression.Kind.TRUTH, null, list(e), false);
  }

  /**
   * OR binds looser than AND, which binds looser than NOT; each chain groups from the left, so a
   * OR b OR c is (a OR b) OR c.
   */
  private Expression or() {
    Expression left = and();
    while (tokens.accept("OR")) {
      left = Criteria.of(Expression.Kind.OR, null, list(left, and()), false);
    }
    return left;
  }

  private Expression and() {
    Expression left = not();
    while (tokens.accept("AND")) {
      left = Criteria.of(Expression.Kind.AND, null, list(left, not()), false);
    }
    return left;
  }

  private Expression not() {
    if (tokens.accept("NOT")) {
      return Criteria.of(Expression.Kind.NOT, null, list(not()), false);
    }
    return predicate();
  }

  private Expression predicate() {
    Expression left = parseExpression();
    SqlToken token = tokens.peek();
    for (String op : new String[] {"=", "<>", "!=", "<=", ">=", "<", ">"}) {
      if (token.matches(op)) {
        tokens.next();
        return Criteria.of(Expression.Kind.COMPARE, op, list(left, parseExpression()), false);
      }
    }
    // NOT after a value is allowed only before LIKE or IN; IS NOT NULL takes its NOT after IS.
    boolean negated = tokens.accept("NOT");
    if (tokens.accept("LIKE")) {
      return Criteria.of(Expression.Kind.LIKE, null, list(left, parseExpression()), negated);
    }
    if (tokens.accept("IN")) {
      tokens.expect("(");
      // The tested value comes first: x IN (1, 2) gives operands x, 1, 2.
      List<Expression> operands = list(left);
      do {
        operands.add(parseExpression());
      } while (tokens.accept(","));
      tokens.expect(")");
      return Criteria.of(Expression.Kind.IN, null, operands, negated);
    }
    if (negated) {
      throw tokens.createError("Expected LIKE or IN after NOT but found " + SqlTokenizer.describe(tokens.peek()) + ".");
    }
    if (tokens.accept("IS")) {
      boolean not = tokens.accept("NOT");
      tokens.expect("NULL");
      return Criteria.of(Expression.Kind.IS_NULL, null, list(left), not);
    }
    return left;
  }

  /** A value expression: + - || over * / % & over unary minus and primaries. */
  public Expression parseExpression() {
    // Operators of one level group from the left: 1 - 2 - 3 is (1 - 2) - 3, and & binds as tightly
    // as *.
    Expression left = term();
    while (true) {
      if (tokens.accept("+")) {
        left = Expression.binary(BinaryOperator.PLUS, left, term());
      } else if (tokens.accept("-")) {
        left = Expression.binary(BinaryOperator.MINUS, left, term());
      } else if (tokens.accept("||")) {
        left = Expression.binary(BinaryOperator.CONCAT, left, term());
      } else {
        return left;
      }
    }
  }

  private Expression term() {
    Expression left = unary();
    while (true) {
      if (tokens.accept("*")) {
        left = Expression.binary(BinaryOperator.MULTIPLY, left, unary());
      } else if (tokens.accept("/")) {
        left = Expression.binary(BinaryOperator.DIVIDE, left, unary());
      } else if (tokens.accept("%")) {
        left = Expression.binary(BinaryOperator.MODULUS, left, unary());
      } else if (tokens.accept("&")) {
        left = Expression.binary(BinaryOperator.BitwiseAND, left, unary());
      } else {
        return left;
      }
    }
  }

  private Expression unary() {
    if (tokens.accept("-")) {
      return new Expression(Expression.Kind.NEGATE, null, list(unary()));
    }
    return primary();
  }

  private Expression primary() {
    SqlToken token = tokens.next();
    switch (token.kind) {
      case SqlToken.STRING:
        return Expression.literal(token.text);
      case SqlToken.NUMBER:
        return Expression.literal(new BigDecimal(token.text));
      case SqlToken.PARAMETER:
        // Each ? takes the next number, 1, 2, ... in reading order; a named parameter is
        // lower-cased, so @ID and @id are the same.
        return new Expression(Expression.Kind.PARAMETER, token.text.equals("?") ? String.valueOf(++parameterCount) : token.text.toLowerCase(), null);
      case SqlToken.SYMBOL:
        if (token.matches("(")) {
          // Reads a whole condition, so (a = 1 OR b = 2) may stand where a value is expected.
          Expression inner = or();
          tokens.expect(")");
          return inner;
        }
        break;
      case SqlToken.WORD:
        if (token.matches("NULL")) {
          return Expression.literal(null);
        }
        if (token.matches("TRUE") || token.matches("FALSE")) {
          return Expression.literal(token.matches("TRUE"));
        }
        if (isKeyword(token)) {
          break;
        }
        if (tokens.peek().matches("(")) {
          tokens.next();
          List<Expression> arguments = new ArrayList<Expression>();
          // COUNT(*) passes the star as a text literal argument.
          if (tokens.accept("*")) {
            arguments.add(Expression.literal("*"));
          } else if (!tokens.peek().matches(")")) {
            do {
              arguments.add(parseExpression());
            } while (tokens.accept(","));
          }
          tokens.expect(")");
          // Function names are upper-cased; column names keep their case.
          return new Expression(Expression.Kind.FUNCTION, token.text.toUpperCase(), arguments);
        }
        return column(token.text);
      case SqlToken.QUOTED:
        return column(token.text);
      default:
        break;
    }
    throw new ParseError(1, "Syntax error at position " + (token.position + 1) + ": unexpected " + SqlTokenizer.describe(token) + ".");
  }

  /** column, table.column or schema.table.column */
  private ColumnRef column(String first) {
    List<String> parts = new ArrayList<String>();
    parts.add(first);
    while (tokens.accept(".")) {
      parts.add(name());
    }
    int n = parts.size();
    return new ColumnRef(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1));
  }

  private static List<Expression> list(Expression... expressions) {
    // Copied into an ArrayList so the IN branch can add operands.
    return new ArrayList<Expression>(List.of(expressions));
  }
}
