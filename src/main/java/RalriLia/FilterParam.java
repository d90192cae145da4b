package RalriLia;

/**
 * A value that fills the {name} placeholders of an endpoint template.
 */
public class FilterParam {
  public final String name;
  public final String value;
  public final String column;
  public final String operator;

  /**
   * The name matches a {name} placeholder; column and operator are kept as given.
   */
  public FilterParam(String name, String value, String column, String operator) {
    this.name = name;
    this.value = value;
    this.column = column;
    this.operator = operator;
  }
}
