package RalriLia;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A piece of text that is built and cut in place.
 */
public class TextBuffer {

  private final StringBuilder text = new StringBuilder();

  public String getValue() {
    return text.toString();
  }

  public void set(String value) {
    text.setLength(0);
    text.append(value);
  }

  public void clear() {
    text.setLength(0);
  }

  public int length() {
    return text.length();
  }

  public void append(char c) {
    text.append(c);
  }

  public void append(String value) {
    text.append(value);
  }

  /** Appends the value encoded for a URL's query. */
  public void appendEncoded(String value) {
    // Form encoding: a space becomes "+", not "%20".
    text.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
  }

  /** Sets the text to the arguments formatted as String.format does. */
  public void format(String pattern, Object... args) {
    set(String.format(pattern, args));
  }

  public void appendFormat(String pattern, Object... args) {
    // String.format uses the default locale, so numbers may format differently between machines.
    text.append(String.format(pattern, args));
  }

  public void trim() {
    set(text.toString().trim());
  }

  public int indexOf(char c) {
    // Goes through String because StringBuilder has no indexOf(char).
    return text.indexOf(String.valueOf(c));
  }

  public int lastIndexOf(char c) {
    return text.lastIndexOf(String.valueOf(c));
  }

  public String substring(int start) {
    return text.substring(start);
  }

  /** Keeps only the characters from start up to end. */
  public void retain(int start, int end) {
    set(text.substring(start, end));
  }

  public void removeLeading(int count) {
    // delete stops at the end, so a count past the length empties the buffer; a negative count
    // throws.
    text.delete(0, count);
  }

  public void replaceAll(String target, String replacement) {
    set(text.toString().replace(target, replacement));
  }

  public boolean contains(String value) {
    return text.indexOf(value) >= 0;
  }

  public boolean contentEquals(String value) {
    return text.toString().equals(value);
  }
}
