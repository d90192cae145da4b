package RalriLia;

/**
 * A SQL function: its name, the JDBC type it returns and how many arguments it takes.
 */
public abstract class SqlFunction {

  private final String name;
  private final int type;
  private final int minArguments;
  private final int maxArguments;
  /** Set when the function is registered. */
  protected FunctionRegistry typeResolver;

  public SqlFunction(String name, int type, int minArguments, int maxArguments) {
    this.name = name;
    this.type = type;
    this.minArguments = minArguments;
    this.maxArguments = maxArguments;
  }

  public String getName() {
    return name;
  }

  public abstract Object evaluate(EvaluationContext ctx, Object[] args) throws Exception;

  protected void checkArguments(Object[] args) throws TaggedException {
    // The message gives one count when both bounds agree, else a range: bounds 1 and 3 read "takes
    // 1 to 3 arguments".
    if (args.length < minArguments || args.length > maxArguments) {
      throw new TaggedException("sql", "The function " + name + " takes " + (minArguments == maxArguments ? "" + minArguments : minArguments + " to " + maxArguments) + " arguments.");
    }
  }

  /** True when the argument is not a column of a table the catalog knows. */
  protected boolean belongsToUnknownTable(Object argument) throws Exception {
    // Uses typeResolver, so call it only after the function is registered.
    return typeResolver.findColumn(argument) == null;
  }
}
