/*
 * Evaluates a parsed SQL condition in three-valued logic: evaluate switches on the kind, evaluates
 * the operand expressions against the same EvaluationContext, and turns each logical operand into
 * a Boolean through truth. IS NULL always gives TRUE or FALSE. IN, LIKE and the comparisons give
 * null as soon as a needed operand is null. IS NULL, IN and LIKE honour the negated flag that of
 * sets, and IN, LIKE and the comparisons match text with the context's case sensitivity.
 */
package RalriLia;

import java.util.List;
import java.util.regex.Pattern;

/**
 * A condition of SQL: AND, OR, NOT, a comparison, LIKE, IN, IS NULL, or a value read as true. It
 * evaluates to TRUE, FALSE or null (unknown).
 */
public class Criteria extends Expression {

  public Criteria(Kind kind, Object value, List<Expression> operands) {
    super(kind, value, operands);
  }

  /**
   * The constructor leaves negated at its default, so IS NOT NULL, NOT IN and NOT LIKE must be
   * built through this factory.
   */
  public static Criteria of(Kind kind, Object value, List<Expression> operands, boolean negated) {
    Criteria criteria = new Criteria(kind, value, operands);
    criteria.negated = negated;
    return criteria;
  }

  /** The comparison operator (=, <>, <, ...), or null for other conditions. */
  public String getOperator() {
    return kind == Kind.COMPARE ? (String) value : null;
  }

  @Override
  public Object evaluate(EvaluationContext context) {
    switch (kind) {
      case AND: {
        Boolean a = truth(operands.get(0).evaluate(context));
        // A FALSE left side ends the AND without evaluating the right operand.
        if (Boolean.FALSE.equals(a)) {
          return false;
        }
        Boolean b = truth(operands.get(1).evaluate(context));
        // FALSE on either side wins over unknown: null AND FALSE is FALSE, while null AND TRUE is
        // null.
        return Boolean.FALSE.equals(b) ? Boolean.FALSE : a == null || b == null ? null : Boolean.TRUE;
      }
      case OR: {
        Boolean a = truth(operands.get(0).evaluate(context));
        if (Boolean.TRUE.equals(a)) {
          return true;
        }
        Boolean b = truth(operands.get(1).evaluate(context));
        // TRUE on either side wins over unknown: null OR TRUE is TRUE, while null OR FALSE is
        // null.
        return Boolean.TRUE.equals(b) ? Boolean.TRUE : a == null || b == null ? null : Boolean.FALSE;
      }
      case NOT: {
        Boolean a = truth(operands.get(0).evaluate(context));
        return a == null ? null : !a;
      }
      case TRUTH:
        return truth(operands.get(0).evaluate(context));
      case IS_NULL:
        return (operands.get(0).evaluate(context) == null) != negated;
      default:
        break;
    }
    // From here on, a null left value makes IN, LIKE and every comparison unknown.
    Object left = operands.get(0).evaluate(context);
    if (left == null) {
      return null;
    }
    if (kind == Kind.IN) {
      boolean unknown = false;
      // The options start at operand 1, and a match returns at once even after a null option: 2 IN
      // (NULL, 2) is TRUE, but 2 IN (NULL, 3) and 2 NOT IN (NULL, 3) are both null.
      for (Expression option : operands.subList(1, operands.size())) {
        Object right = option.evaluate(context);
        if (right == null) {
          unknown = true;
        } else if (compare(left, right, context.isCaseSensitive()) == 0) {
          return !negated;
        }
      }
      return unknown ? null : negated;
    }
    Object right = operands.get(1).evaluate(context);
    if (right == null) {
      return null;
    }
    if (kind == Kind.LIKE) {
      return like(SqlTypes.text(left), SqlTypes.text(right), context.isCaseSensitive()) != negated;
    }
    int c = compare(left, right, context.isCaseSensitive());
    // The comparison's value holds its operator, and any operator not listed falls to the last
    // branch, >=.
    switch ((String) value) {
      case "=": return c == 0;
      case "<>": case "!=": return c != 0;
      case "<": return c < 0;
      case "<=": return c <= 0;
      case ">": return c > 0;
      default: return c >= 0;
    }
  }

  private static Boolean truth(Object value) {
    // Non-null values are converted by SqlTypes to BOOLEAN, so operands that are not Boolean, such
    // as text, can still act as truth values.
    return value == null ? null : (Boolean) SqlTypes.convert(value, java.sql.Types.BOOLEAN);
  }

  /** SQL LIKE: % is any run of characters, _ one character. */
  private static boolean like(String text, String pattern, boolean caseSensitive) {
    StringBuilder regex = new StringBuilder();
    for (char c : pattern.toCharArray()) {
      // Each character other than % and _ is quoted, so regex metacharacters match only
      // themselves: "a_c%" becomes quoted a, ., quoted c, .*, and matches() then needs the whole
      // text to fit. DOTALL lets % and _ also match line breaks.
      regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
    }
    return Pattern.compile(regex.toString(), caseSensitive ? Pattern.DOTALL : Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text).matches();
  }
}
