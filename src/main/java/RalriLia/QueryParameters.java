package RalriLia;

import java.util.Map;

/**
 * The parameters of a statement: their names in order and the values given for them, by number
 * (from 1) or by name.
 */
public class QueryParameters {

  private final ParamList list;
  private final Map<Object, Object> values;

  public QueryParameters(ParamList list, Map<Object, Object> values) {
    this.list = list;
    this.values = values;
  }

  public ParamList getList() {
    return list;
  }

  public SqlOptions getOptions() {
    return list.getOptions();
  }

  /** Whether a value was given for the parameter "1", "2", ... or of that name. */
  public boolean has(String name) {
    // An all-digit name is a position, so "2" looks up Integer 2. Other names are lowercased, so
    // named values must be stored under lowercase keys.
    return values.containsKey(name.chars().allMatch(Character::isDigit) ? Integer.valueOf(name) : name.toLowerCase());
  }

  /** The value of a parameter named "1", "2", ... or by its name; an unset one fails. */
  public Object get(String name) {
    Object key = name.chars().allMatch(Character::isDigit) ? Integer.valueOf(name) : name.toLowerCase();
    // containsKey rather than a null check, so a parameter given as null returns null.
    if (!values.containsKey(key)) {
      throw new QueryException(3, "No value was given for the parameter " + name + ".");
    }
    return values.get(key);
  }
}
