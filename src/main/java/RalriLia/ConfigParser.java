/*
 * Scans the text left to right with one index i. Each step reads a name up to '=' and a value up
 * to the next ';', and a quoted value runs to its closing quote first. The pairs go into a
 * Hashtable, where a later duplicate name overwrites an earlier one.
 */
package RalriLia;

import java.util.Hashtable;

/**
 * Parses "Name=Value;Name=Value" attribute strings. A value may be quoted with ' or ", where a
 * doubled quote stands for one; names are trimmed and lower-cased.
 */
public class ConfigParser {

  public static Hashtable<String, ?> parse(String text) throws TaggedException {
    Hashtable<String, String> result = new Hashtable<String, String>();
    int i = 0;
    int n = text.length();
    while (i < n) {
      int eq = text.indexOf('=', i);
      int semi = text.indexOf(';', i);
      // A segment with no '=' before its ';' is a bare name. Blank segments such as a trailing ";"
      // or ";;" are skipped, and any other text throws.
      if (eq < 0 || (semi >= 0 && semi < eq)) {
        String rest = (semi < 0 ? text.substring(i) : text.substring(i, semi)).trim();
        if (!rest.isEmpty()) {
          throw new TaggedException("connection", "The connection string has no value for '" + rest + "'.");
        }
        i = semi < 0 ? n : semi + 1;
        continue;
      }
      String name = text.substring(i, eq).trim().toLowerCase();
      i = eq + 1;
      // Only spaces are skipped before the value, not tabs.
      while (i < n && text.charAt(i) == ' ') {
        i++;
      }
      StringBuilder value = new StringBuilder();
      if (i < n && (text.charAt(i) == '"' || text.charAt(i) == '\'')) {
        char quote = text.charAt(i++);
        while (true) {
          if (i >= n) {
            throw new TaggedException("connection", "The value of '" + name + "' has no closing quote.");
          }
          char c = text.charAt(i++);
          if (c == quote) {
            // A doubled quote skips its second char and appends one quote, so 'it''s' gives it's.
            if (i < n && text.charAt(i) == quote) {
              i++;
            } else {
              break;
            }
          }
          value.append(c);
        }
        // Text between the closing quote and the next ';' is dropped, so "a='x' y;b=1" gives a=x.
        int end = text.indexOf(';', i);
        i = end < 0 ? n : end + 1;
      } else {
        int end = text.indexOf(';', i);
        // An unquoted value is not trimmed at the end, so "a=x ;b=1" gives "x ".
        value.append(end < 0 ? text.substring(i) : text.substring(i, end));
        i = end < 0 ? n : end + 1;
      }
      if (!name.isEmpty()) {
        result.put(name, value.toString());
      }
    }
    return result;
  }
}
