package RalriLia;

/**
 * A parsed attribute name: prefix, local name, value number and whether it is a wildcard pattern.
 */
public class AttributeName {
  public String prefix;
  public String name;
  public boolean isMeta;
  public boolean hasIndex;
  /** The value number from 1, or -1 for an open "name#". */
  public int index = -1;
  /** The name under which the values are stored: "prefix:name" without the value number. */
  public String baseName;
}
