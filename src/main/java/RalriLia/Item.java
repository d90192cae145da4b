package RalriLia;

/**
 * A set of named values: a row, the inputs of a call or its outputs. Names ignore case; a name
 * may carry a value number ("name#2") or a namespace prefix ("rss:title").
 */
public interface Item {

  String getAttribute(String name) throws TaggedException;

  /** The value with the given 0-based number. */
  String getAttribute(String name, int index) throws TaggedException;

  /**
   * How many values the name holds.
   */
  int getAttributeCount(String name) throws TaggedException;

  void setAttribute(String name, String value) throws TaggedException;

  /** Removes an attribute, or every attribute a wildcard pattern such as "*" matches. */
  void removeAttribute(String name) throws TaggedException;

  /** The names of the attributes a wildcard pattern matches, in order. */
  String[] findAttributes(String pattern) throws TaggedException;

  /**
   * Lets a caller copy every attribute of one item into another, as rows are built from records.
   */
  Iterable<String> getNames();

  /** Names columns by number, for setValues. */
  void setColumns(java.util.HashMap columns);

  /** Sets the named columns to the values at their numbers. */
  void setValues(java.util.Vector values) throws TaggedException;
}
