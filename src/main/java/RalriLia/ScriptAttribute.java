package RalriLia;

/**
 * An attribute of a script element. getName is the local name, without the prefix.
 */
public class ScriptAttribute {

  private final String qualifiedName;
  private final String value;

  public ScriptAttribute(String qualifiedName, String value) {
    this.qualifiedName = qualifiedName;
    this.value = value;
  }

  public String getName() {
    int colon = qualifiedName.indexOf(':');
    return colon < 0 ? qualifiedName : qualifiedName.substring(colon + 1);
  }

  /** The prefix, or "" for none. */
  public String getPrefix() {
    int colon = qualifiedName.indexOf(':');
    return colon < 0 ? "" : qualifiedName.substring(0, colon);
  }

  public String getQualifiedName() {
    return qualifiedName;
  }

  public String getValue() {
    return value;
  }
}
