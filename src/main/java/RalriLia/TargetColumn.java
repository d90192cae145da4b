package RalriLia;

/**
 * An argument of a procedure call: the parameter it names (null when it is given by position) and
 * its value.
 */
public class TargetColumn {

  private String name;
  private final ColumnReference reference;

  public TargetColumn(String name, ColumnReference reference) {
    this.name = name;
    this.reference = reference;
  }

  public String getName() {
    return name;
  }

  /**
   * The name can be set later, for an argument first given by position.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Typed Object although a ColumnReference is stored, so callers cast.
   */
  public Object getReference() {
    return reference;
  }
}
