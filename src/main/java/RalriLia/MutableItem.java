/*
 * Reads and writes the attributes of a DataTree through the attribute store the tree returns,
 * fetched again on each access. Names are parsed with the store's case sensitivity, and an
 * unparsable name raises a TaggedException. setColumns gives setValues the row position each
 * attribute name takes its value from.
 */
package RalriLia;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * An item over a DataTree. The mutable flag marks items that may take the outputs of a call.
 */
public class MutableItem implements Item {

  private final DataTree tree;
  private boolean mutable;
  private HashMap<String, Integer> columns = new HashMap<String, Integer>();

  public MutableItem(DataTree tree) {
    this.tree = tree;
  }

  public DataTree getTree() {
    return tree;
  }

  public boolean isMutable() {
    return mutable;
  }

  public void setMutable(boolean mutable) {
    this.mutable = mutable;
  }

  private AttributeItem store() {
    return tree.getAttributes();
  }

  private AttributeName parse(String name) throws TaggedException {
    AttributeName parsed = ItemHelper.parseAttributeName(name, store().isCaseSensitive());
    if (parsed == null) {
      throw new TaggedException("rsb:item", "Invalid attribute name: '" + name + "'.");
    }
    return parsed;
  }

  @Override
  public String getAttribute(String name) throws TaggedException {
    AttributeName parsed = parse(name);
    // An index in the name counts from 1 and is shifted down, so an index of 2 reads position 1;
    // with no index, or one of 0 or less, -1 is passed.
    return (String) store().getValue(parsed.baseName, parsed.hasIndex && parsed.index > 0 ? parsed.index - 1 : -1);
  }

  @Override
  public String getAttribute(String name, int index) throws TaggedException {
    return (String) store().getValue(parse(name).baseName, index);
  }

  @Override
  public int getAttributeCount(String name) throws TaggedException {
    Vector values = store().getValues(parse(name).baseName);
    return values == null ? 0 : values.size();
  }

  @Override
  public void setAttribute(String name, String value) throws TaggedException {
    store().setAttribute(name, value, false);
  }

  @Override
  public void removeAttribute(String name) throws TaggedException {
    AttributeName parsed = parse(name);
    if (parsed.isMeta) {
      // A meta name removes every attribute it matches as a pattern; any other name has its base
      // value set to null.
      store().removeAttributes(new Vector(Arrays.asList(findAttributes(name))));
    } else {
      store().setValue(parsed.baseName, null);
    }
  }

  @Override
  public String[] findAttributes(String pattern) throws TaggedException {
    HashMap results = new HashMap();
    store().collectMatches(parse(pattern), results, false);
    // Matches are map keys, so each name appears once, and sorting fixes the order.
    String[] names = (String[]) results.keySet().toArray(new String[0]);
    Arrays.sort(names);
    return names;
  }

  @Override
  public Iterable<String> getNames() {
    return store().getAttributes().keySet();
  }

  @Override
  public void setColumns(HashMap columns) {
    this.columns = columns;
  }

  @Override
  public void setValues(Vector values) throws TaggedException {
    for (java.util.Map.Entry<String, Integer> column : columns.entrySet()) {
      // An index past the row's end gives null: with id→0 and name→2 and values [7, "x"], id
      // becomes "7" and name null.
      Object value = column.getValue() < values.size() ? values.get(column.getValue()) : null;
      setAttribute(column.getKey(), value == null ? null : value.toString());
    }
  }
}
