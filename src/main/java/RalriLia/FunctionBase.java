package RalriLia;

/**
 * Base of the script formatters. A formatter's name is its class name without "Function", in
 * lower case: AbsFunction is "abs".
 */
public abstract class FunctionBase {

  public String getName() {
    // Only a trailing "Function" is removed: DecimalAddFunction gives "decimaladd".
    return getClass().getSimpleName().replaceFirst("Function$", "").toLowerCase();
  }
}
