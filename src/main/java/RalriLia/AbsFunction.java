package RalriLia;

import java.math.BigDecimal;

/*
 * Returns the absolute value of the argument, defaulting to zero.
 */

public class AbsFunction extends FunctionBase implements ScriptFunction
{
  /**
   * Unparseable or missing input counts as zero, so the result is "0" formatted.
   */
  public String evaluate(String value, String[] pArgs) throws TaggedException
  {
    return Numbers.format(Numbers.parse(value, BigDecimal.ZERO).abs());
  }
}
