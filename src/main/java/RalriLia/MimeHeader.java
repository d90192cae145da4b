package RalriLia;

import java.util.Vector;

/**
 * A MIME header or header parameter: a name with its value. Reads the header lines of a part and
 * the parameters of a header's value ("text/plain; charset=utf-8").
 */
public class MimeHeader {

  private final String name;
  private final String value;

  public MimeHeader(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public boolean hasName(String name) {
    return this.name.equalsIgnoreCase(name);
  }

  public String getValue() {
    return value;
  }

  /** The name=value parameters of a header's value, quotes taken off; parts without = are skipped. */
  public static Vector parse(String text) {
    Vector<MimeHeader> params = new Vector<MimeHeader>();
    // Null text gives an empty list.
    if (text == null) {
      return params;
    }
    StringBuilder part = new StringBuilder();
    boolean quoted = false;
    // The loop runs one past the end on a made-up ';', so the last part is flushed like the
    // others.
    for (int i = 0; i <= text.length(); i++) {
      char c = i < text.length() ? text.charAt(i) : ';';
      // Quote characters toggle the state and are kept in the part until removed below. In a=1;
      // b="x;y", b gets x;y.
      if (c == '"') {
        quoted = !quoted;
      }
      if (c == ';' && !quoted) {
        int eq = part.indexOf("=");
        // A part with no '=' or starting with one is skipped, so the leading "text/plain" gives no
        // parameter.
        if (eq > 0) {
          params.add(new MimeHeader(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", "")));
        }
        part.setLength(0);
      } else {
        part.append(c);
      }
    }
    return params;
  }

  /** Adds the "Name: value" lines of the text; a line that starts with a blank continues the last. */
  public static void parseHeaders(Vector headers, String text) {
    String pendingName = null;
    StringBuilder pendingValue = new StringBuilder();
    // Null text adds nothing; lines may end in CRLF or LF.
    for (String line : (text == null ? "" : text).split("\r?\n")) {
      if (!line.isEmpty() && Character.isWhitespace(line.charAt(0)) && pendingName != null) {
        pendingValue.append(' ').append(line.trim());
        continue;
      }
      // A header is stored only when the next line is not a continuation, so folded lines are
      // joined first.
      if (pendingName != null) {
        headers.add(new MimeHeader(pendingName, pendingValue.toString()));
        pendingName = null;
      }
      int colon = line.indexOf(':');
      // A line with no colon, or starting with one, starts no header. A blank line ends the
      // pending one.
      if (colon > 0) {
        pendingName = line.substring(0, colon).trim();
        pendingValue.setLength(0);
        pendingValue.append(line.substring(colon + 1).trim());
      }
    }
    if (pendingName != null) {
      headers.add(new MimeHeader(pendingName, pendingValue.toString()));
    }
  }

  /** The value of the first header with the name, ignoring case; "" when there is none. */
  public static String getHeader(Vector headers, String name) {
    for (Object header : headers) {
      if (((MimeHeader) header).hasName(name)) {
        return ((MimeHeader) header).getValue();
      }
    }
    // A missing header and an empty one both read as "".
    return "";
  }
}
