/*
 * Builds an executable from an info element. The constructor reads each attribute into a fixed set
 * of known fields, keeps attributes with the other prefix as extras, and throws on anything else.
 * It then writes those values back out as the opening tag of a script wrapped in an rsb:script
 * root that declares the namespaces. That tag, the element's body and the closing tags are
 * compiled into a ScriptBlock exposed by getScript(). execute() only marks the line and enters and
 * leaves the thread; it does not run the compiled script.
 */
package RalriLia;

import java.util.Enumeration;
import java.util.Hashtable;

public class InfoDirective implements Executable {
  /**
   * The four tag spellings accepted for this directive; resolve() returns the one the element
   * actually uses, which is reused as the tag name in the generated script.
   */
  static final TagNames infoKeyword = new TagNames("info", "rsb:info",
      "api:info", "arc:info");

  private ScriptElement definition;
  private String elementName = null;
  private ScriptBlock script = null;

  public InfoDirective(ScriptElement definition) throws ScriptException {
    this.definition = definition;
    this.elementName = infoKeyword.resolve(this.definition);

    String description = "";
    String keywords = "";
    String title = "";
    // Every field defaults to empty text except treatAs, which is list unless the element
    // overrides it.
    String treatAs = "list";
    String url = "";
    String properties = "";
    String compileOptions = "";
    String connection = "";
    String restrictUser = "";
    String restrictRole = "";

    // Tri-state: -1 means no validate attribute, 1 means the value was true in any case, 0 means
    // any other value, so validate="yes" is written back as false.
    int validateInt = -1;

    // Extras are keyed as other: plus the local name, which is how they are written back as
    // attributes.
    Hashtable otherProperties = new Hashtable();

    // The element is validated before any attribute is read.
    ScriptValidator.validate(definition.getElement());
    Enumeration e = definition.attributes.elements();
    while (e.hasMoreElements()) {
      ScriptAttribute att = (ScriptAttribute) e.nextElement();
      String name = att.getName();
      String value = att.getValue();

      // desc, title and url are case-sensitive prefix matches, so description and descr both set
      // the description; prop is a case-insensitive prefix, and the rest must match a whole name
      // in any case. The first branch that matches wins.
      if (name.startsWith("desc")) {
        description = value;
      } else if (name.startsWith("title")) {
        title = value;
      } else if (name.startsWith("url")) {
        url = value;
      } else if (name.toLowerCase().equals("treatas")) {
        treatAs = value;
      } else if (name.toLowerCase().equals("keywords")) {
        keywords = value;
      } else if (name.toLowerCase().startsWith("prop")) {
        properties = value;
      } else if (name.toLowerCase().equals("validate")) {
        String truth = value.toLowerCase();
        validateInt = truth.equals("true") ? 1 : 0;
      } else if (name.toLowerCase().equals("compileoptions")) {
        compileOptions = value;
      } else if (name.toLowerCase().equals("connection")) {
        connection = value;
      } else if (name.toLowerCase().equals("restrictuser")) {
        restrictUser = value;
      } else if (name.toLowerCase().equals("restrictrole")) {
        restrictRole = value;
      } else if (att.getPrefix().equals("other")) {
        otherProperties.put("other:" + name, value);
      } else {
        throw new ScriptException(getElementName(),
            "Attribute " + name + " is not recognized by Info keyword.",
            this.definition);
      }
    }

    StringBuilder sb = new StringBuilder();

    sb.append("<rsb:script")
        .append(" xmlns=\"").append("http://www.scripting.example/ns?Ops/v2/")
        .append("\" xmlns:api=\"").append("http://www.scripting.example/ns?Ops/v2/")
        .append("\" xmlns:rsb=\"").append("http://www.scripting.example/ns?Ops/v2/")
        .append("\" xmlns:other=\"http://www.extension.example/ns?v1\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" >");

    // Every known attribute is written even when empty, so the generated tag always carries the
    // same set of names.
    sb.append("<")
        .append(getElementName())
        .append(" description=\"").append(description)
        .append("\" keywords=\"").append(keywords)
        .append("\" title=\"").append(title)
        .append("\" treatas=\"").append(treatAs)
        .append("\" url=\"").append(url)
        .append("\" properties=\"").append(properties)
        .append("\" compileoptions=\"").append(compileOptions)
        .append("\" connection=\"").append(connection)
        .append("\" restrictuser=\"").append(restrictUser)
        .append("\" restrictrole=\"").append(restrictRole);

    // Hashtable keys come back in no fixed order, so extras may appear in any order in the
    // generated tag.
    e = otherProperties.keys();
    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      sb.append("\" ").append(key).append("=\"")
          .append((String) otherProperties.get(key));
    }
    sb.append("\" ");
    // validate is written only when the element supplied it.
    if (validateInt != -1)
      sb.append("validate=\"").append((validateInt == 1 ? "true" : "false")).append("\" ");
    sb.append(">");

    script = new ScriptBlock(getElementName(), PathUtil.normalize(this.definition.source.fileName));
    // An empty or missing body is passed as null; the trailing pieces close the info tag and then
    // the rsb:script root.
    script.compile(sb.toString(), definition.body == null || definition.body.length() <= 0 ? null : definition.body.toString(),
        "</", getElementName(), "></rsb:script>");
  }

  @Override
  public void execute(ScriptThread pThread) throws TaggedException {
    // Only the line is recorded and the scope entered and left; the compiled script is reached
    // through getScript(), not run here.
    pThread.setLine(definition.line);
    pThread.enter(this);
    pThread.leave(this);
  }

  public ScriptBlock getScript() {
    return script;
  }

  public String getElementName() {
    return elementName;
  }

}
