package RalriLia;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Helpers of the attribute store.
 */
public class ItemHelper {

  public static Enumeration keys(HashMap map) {
    // The keys are copied first, so the enumeration does not see later changes to the map.
    return Collections.enumeration(new java.util.ArrayList(map.keySet()));
  }

  /**
   * Parses "[prefix:]name[#[n]]". A colon after an at sign is part of the name (rows@next). A
   * name with * or ? is a wildcard pattern. Returns null for an invalid name, such as an empty one
   * or a value number that is not a positive number.
   */
  public static AttributeName parseAttributeName(String text, boolean caseSensitive) {
    if (text == null || text.trim().isEmpty()) {
      return null;
    }
    AttributeName result = new AttributeName();
    // Unless case-sensitive, the name is lowered first, so prefix and name come back in lower
    // case.
    String name = caseSensitive ? text.trim() : text.trim().toLowerCase();
    // The last '#' splits off the value number: "title#2" gives index 2; "title#" sets hasIndex
    // with no number.
    int hash = name.lastIndexOf('#');
    if (hash >= 0) {
      String number = name.substring(hash + 1);
      name = name.substring(0, hash);
      result.hasIndex = true;
      if (!number.isEmpty()) {
        try {
          result.index = Integer.parseInt(number);
        } catch (NumberFormatException ex) {
          return null;
        }
        // "#0" and negative numbers are refused.
        if (result.index < 1) {
          return null;
        }
      }
    }
    int colon = name.indexOf(':');
    int at = name.indexOf('@');
    // A colon splits off a prefix only when no '@' comes before it: "rss:title" has prefix "rss",
    // "a@b:c" stays whole.
    if (colon >= 0 && !(at >= 0 && colon > at)) {
      result.prefix = name.substring(0, colon);
      result.name = name.substring(colon + 1);
    } else {
      result.name = name;
    }
    // "rss:" leaves an empty name and is refused.
    if (result.name.isEmpty()) {
      return null;
    }
    // baseName keeps the prefix but not the value number: "rss:title#2" gives "rss:title".
    result.isMeta = name.indexOf('*') >= 0 || name.indexOf('?') >= 0;
    result.baseName = name;
    return result;
  }
}
