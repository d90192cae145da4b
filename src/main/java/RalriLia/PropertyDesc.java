package RalriLia;

/**
 * A get or a set of one property of a client, with the value a set gives and the index of an
 * indexed property.
 */
public interface PropertyDesc {

  /** True when the property has this name, ignoring case. */
  boolean is(String name);

  /**
   * False means a set, which carries a value.
   */
  boolean isGet();

  String getValue();

  boolean getBoolean();

  int getInt();

  int getIndex();
}
