package RalriLia;

import java.math.BigDecimal;

/**
 * Decimal text for the formatters.
 */
public class Numbers {

  /** The number in the text, or the default when there is none or it does not parse. */
  public static BigDecimal parse(String text, BigDecimal defaultValue) {
    if (text == null || text.trim().isEmpty()) {
      return defaultValue;
    }
    try {
      // Surrounding blanks are allowed; exponent forms such as "1E3" parse too.
      return new BigDecimal(text.trim());
    } catch (NumberFormatException ex) {
      return defaultValue;
    }
  }

  public static String format(BigDecimal value) {
    // Zero is special-cased so that any scale prints "0". Other values drop trailing zeros without
    // an exponent: 1.500 gives "1.5", and 1E+3 gives "1000".
    return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
  }
}
