package RalriLia;

/**
 * Checks the structure of an info element: it describes columns, inputs and outputs only.
 */
public class ScriptValidator {

  public static void validate(ScriptElement info) throws ScriptException {
    for (ScriptElement child : info.children) {
      String name = child.getLocalName();
      if (!name.equals("attr") && !name.equals("input") && !name.equals("output")) {
        throw new ScriptException(info.name, "The element " + child.name + " is not allowed in " + info.name + ".", child);
      }
      if (child.getAttribute("name") == null) {
        throw new ScriptException(info.name, "The element " + child.name + " needs a name.", child);
      }
    }
  }
}
