package RalriLia;

import java.util.List;

/**
 * The namespaces in scope for an element and for its attributes.
 */
public class NamespaceContext {

  private List<String> elementNamespaces;
  private List<String> attributeNamespaces;

  public void setElementNamespaces(List<String> namespaces) {
    elementNamespaces = namespaces;
  }

  public void setAttributeNamespaces(List<String> namespaces) {
    attributeNamespaces = namespaces;
  }

  /**
   * True when either list holds the prefix of the name ("p" of "p:local", or the whole name without
   * a colon); the matcher is left holding that prefix.
   */
  public static boolean matches(List<String> elementNs, List<String> attributeNs, String name, TextBuffer matcher) {
    // The matcher is reused, and its contents are overwritten. Both lists must be non-null.
    matcher.set(name);
    int colon = matcher.indexOf(':');
    // Without a colon the whole name is the prefix. "p:x" tests "p", and "x" tests "x".
    if (colon >= 0) {
      matcher.retain(0, colon);
    }
    return elementNs.contains(matcher.getValue()) || attributeNs.contains(matcher.getValue());
  }
}
