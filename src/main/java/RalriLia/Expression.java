/*
 * Expression evaluates SQL value trees with SQL null rules, converts operands to BigDecimal for
 * arithmetic, and answers structural questions such as whether a tree reads columns or parameters
 * by recursing over its operands. Only literals, parameters, negation and binary arithmetic can be
 * evaluated here; conditions and functions are classified by getType but are refused by evaluate.
 * The static number and compare helpers fix how mixed values are turned into numbers and ordered.
 */
package RalriLia;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * A value expression of SQL: a literal, a column, a parameter, an operator over other
 * expressions, or a function such as COUNT(*).
 */
public class Expression extends SqlNode implements Cloneable {

  public enum Kind { LITERAL, COLUMN, PARAMETER, BINARY, NEGATE, FUNCTION, AND, OR, NOT, COMPARE, LIKE, IN, IS_NULL, TRUTH }

  protected final Kind kind;
  /** The literal, the parameter's name or number, the function name or the comparison operator. */
  protected final Object value;
  protected final List<Expression> operands;
  protected BinaryOperator operator;
  protected boolean negated;

  public Expression(Kind kind, Object value, List<Expression> operands) {
    this.kind = kind;
    this.value = value;
    // A null list becomes an empty mutable one, so the operand loops below never need a null
    // check.
    this.operands = operands == null ? new ArrayList<Expression>() : operands;
  }

  public static Expression literal(Object value) {
    return new Expression(Kind.LITERAL, value, null);
  }

  public static Expression binary(BinaryOperator operator, Expression left, Expression right) {
    // List.of is copied into an ArrayList so the operands of a binary node stay modifiable.
    Expression e = new Expression(Kind.BINARY, null, new ArrayList<Expression>(List.of(left, right)));
    e.operator = operator;
    return e;
  }

  /** What the expression folds to: null for a null literal, a boolean for a condition, else a value. */
  public ValueType getType() {
    if (kind == Kind.LITERAL) {
      return value == null ? ValueType.NULL : value instanceof Boolean ? ValueType.BOOLEAN : ValueType.VALUE;
    }
    // This relies on the enum order: every kind declared from AND onward is a condition, so a new
    // kind placed before AND would be typed as a value.
    return kind.compareTo(Kind.AND) >= 0 ? ValueType.BOOLEAN : ValueType.VALUE;
  }

  /** Copies what may change after construction: the operator and the negation. */
  protected void copyFrom(Expression other) {
    operator = other.operator;
    negated = other.negated;
  }

  public Kind getKind() {
    return kind;
  }

  public Object getValue() {
    return value;
  }

  public List<Expression> getOperands() {
    return operands;
  }

  /** A copy that shares the operands. */
  @Override
  public Object clone() {
    try {
      // Cannot fail, since the class implements Cloneable; the copy shares the operands list, so
      // changing it through the copy changes the original.
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /** True when the expression or one of its operands reads a column. */
  public boolean readsColumns() {
    // COUNT counts as reading columns even when it has no column operand, as in COUNT(*).
    if (kind == Kind.COLUMN || (kind == Kind.FUNCTION && "COUNT".equals(value))) {
      return true;
    }
    for (Expression operand : operands) {
      if (operand.readsColumns()) {
        return true;
      }
    }
    return false;
  }

  public boolean readsParameters() {
    if (kind == Kind.PARAMETER) {
      return true;
    }
    for (Expression operand : operands) {
      if (operand.readsParameters()) {
        return true;
      }
    }
    return false;
  }

  /** Collects the columns the expression reads. */
  public void collectColumns(List<ColumnRef> columns) {
    // The type decides here, not the kind, so only ColumnRef nodes are collected.
    if (this instanceof ColumnRef) {
      columns.add((ColumnRef) this);
    }
    for (Expression operand : operands) {
      operand.collectColumns(columns);
    }
  }

  public Object evaluate(EvaluationContext context) {
    switch (kind) {
      case LITERAL:
        return value;
      case PARAMETER:
        return context.getParameter(this);
      case NEGATE:
        Object v = operands.get(0).evaluate(context);
        // Null stays null; otherwise the value is negated as a number, so "5" gives -5.
        return v == null ? null : number(v).negate();
      case BINARY:
        return arithmetic(operands.get(0).evaluate(context), operands.get(1).evaluate(context));
      default:
        throw new QueryException(2, "The function " + value + " cannot be used here.");
    }
  }

  private Object arithmetic(Object left, Object right) {
    // Any null operand gives null, as in SQL, before the operator is looked at.
    if (left == null || right == null) {
      return null;
    }
    switch (operator) {
      case CONCAT:
        return SqlTypes.text(left) + SqlTypes.text(right);
      case PLUS:
        return number(left).add(number(right));
      case MINUS:
        return number(left).subtract(number(right));
      case MULTIPLY:
        return number(left).multiply(number(right));
      case DIVIDE:
        if (number(right).signum() == 0) {
          throw new QueryException(2, "Division by zero.");
        }
        // DECIMAL64 keeps 16 significant digits, so 1 / 3 gives 0.3333333333333333 rather than
        // failing on a non-terminating expansion.
        return number(left).divide(number(right), java.math.MathContext.DECIMAL64);
      case MODULUS:
        return number(left).remainder(number(right));
      default:
        // Every other operator truncates both sides to long and ANDs their bits: 6 and 3.9 give 6
        // & 3 = 2.
        return BigDecimal.valueOf(number(left).longValue() & number(right).longValue());
    }
  }

  protected static BigDecimal number(Object value) {
    if (value instanceof BigDecimal) {
      return (BigDecimal) value;
    }
    if (value instanceof Number) {
      // Going through toString keeps the decimal form of a double, so 0.1 becomes 0.1 and not its
      // binary expansion.
      return new BigDecimal(value.toString());
    }
    if (value instanceof Boolean) {
      return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
    }
    try {
      // Text is trimmed first, so " 12 " reads as 12; anything else that does not parse raises
      // query error 2.
      return new BigDecimal(value.toString().trim());
    } catch (NumberFormatException ex) {
      throw new QueryException(2, "The value '" + value + "' is not a number.");
    }
  }

  /**
   * Compares two values: numbers as numbers, timestamps as timestamps, booleans as booleans and
   * anything else as text.
   */
  protected static int compare(Object left, Object right, boolean caseSensitive) {
    // The checks run in order, so a number on either side wins: "10" against 9 compares as 10 > 9,
    // not as text; the case flag only matters for the final text comparison.
    if (left instanceof Number || right instanceof Number) {
      return number(left).compareTo(number(right));
    }
    if (left instanceof Timestamp || right instanceof Timestamp) {
      return ((Timestamp) SqlTypes.convert(left, java.sql.Types.TIMESTAMP)).compareTo((Timestamp) SqlTypes.convert(right, java.sql.Types.TIMESTAMP));
    }
    if (left instanceof Boolean || right instanceof Boolean) {
      return Boolean.compare((Boolean) SqlTypes.convert(left, java.sql.Types.BOOLEAN), (Boolean) SqlTypes.convert(right, java.sql.Types.BOOLEAN));
    }
    String a = SqlTypes.text(left);
    String b = SqlTypes.text(right);
    return caseSensitive ? a.compareTo(b) : a.compareToIgnoreCase(b);
  }
}
