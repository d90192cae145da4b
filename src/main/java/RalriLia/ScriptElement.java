package RalriLia;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * One parsed element of a script: its name, attributes, child elements, the text of its content
 * and where it stands.
 */
public class ScriptElement {

  public final String name;
  public final Vector<ScriptAttribute> attributes = new Vector<ScriptAttribute>();
  public final List<ScriptElement> children = new ArrayList<ScriptElement>();
  /** The element's content as XML text, or null when it is empty. */
  public StringBuilder body;
  public ScriptBlock source;
  public int line;

  public ScriptElement(String name, ScriptBlock source, int line) {
    this.name = name;
    this.source = source;
    this.line = line;
  }

  public ScriptElement getElement() {
    return this;
  }

  public String getLocalName() {
    int colon = name.indexOf(':');
    return (colon < 0 ? name : name.substring(colon + 1)).toLowerCase();
  }

  /** The value of an attribute by its qualified name, ignoring case, or null. */
  public String getAttribute(String qualifiedName) {
    for (ScriptAttribute attribute : attributes) {
      if (attribute.getQualifiedName().equalsIgnoreCase(qualifiedName)) {
        return attribute.getValue();
      }
    }
    return null;
  }

  /** The child elements with a local name, such as "attr", "input" or "output". */
  public List<ScriptElement> getChildren(String localName) {
    List<ScriptElement> result = new ArrayList<ScriptElement>();
    for (ScriptElement child : children) {
      if (child.getLocalName().equalsIgnoreCase(localName)) {
        result.add(child);
      }
    }
    return result;
  }
}
