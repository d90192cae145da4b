package RalriLia;

import java.util.List;

/**
 * An expression a statement reads its rows from.
 */
public class SourceExpression extends Expression {

  public SourceExpression(Kind kind, Object value, List<Expression> operands) {
    super(kind, value, operands);
  }
}
