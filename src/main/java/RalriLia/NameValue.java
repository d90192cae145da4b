package RalriLia;

/**
 * A name with its value, such as a query parameter.
 */
public class NameValue {

  private final String name;
  private final String value;

  /**
   * Both parts are kept as given, null included.
   */
  public NameValue(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
