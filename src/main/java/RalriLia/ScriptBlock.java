package RalriLia;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.SAXParserFactory;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A compiled script: the parsed elements and the executables built from them.
 */
public class ScriptBlock {

  public final String elementName;
  public final String fileName;
  private ScriptElement root;
  private Executable executable;
  private InfoDirective info;

  public ScriptBlock(String elementName, String fileName) {
    this.elementName = elementName;
    this.fileName = fileName;
  }

  /** Parses the script whose text is the given parts joined (null parts are left out). */
  public void compile(String... parts) throws ScriptException {
    StringBuilder text = new StringBuilder();
    for (String part : parts) {
      if (part != null) {
        text.append(part);
      }
    }
    root = parse(text.toString());
    // The block an info element compiles holds its metadata only; it runs nothing.
    executable = InfoDirective.infoKeyword.matches(elementName) ? thread -> { } : compile(root);
  }

  public ScriptElement getRoot() {
    return root;
  }

  /** The script's info block, or null when it has none. */
  public InfoDirective getInfo() {
    return info;
  }

  public void execute(ScriptThread thread) throws TaggedException {
    thread.setLine(root.line);
    executable.execute(thread);
  }

  private Executable compile(ScriptElement element) throws ScriptException {
    String tag = element.getLocalName();
    if (InfoDirective.infoKeyword.matches(element.name)) {
      InfoDirective directive = new InfoDirective(element);
      if (info == null) {
        info = directive;
      }
      return directive;
    }
    List<Executable> body = new ArrayList<Executable>();
    for (ScriptElement child : element.children) {
      body.add(compile(child));
    }
    if (CheckCondition.TYPE.matches(element.name) || EqualsCondition.NAMES.matches(element.name)) {
      ConditionBase condition = CheckCondition.TYPE.matches(element.name) ? new CheckCondition(element) : new EqualsCondition(element);
      condition.body = body;
      return condition;
    }
    if (!Directive.isKeyword(tag)) {
      throw new ScriptException(element.name, "The keyword " + element.name + " is not known.", element);
    }
    return new Directive(element, body);
  }

  /** Parses script text into elements, keeping each element's content as text. */
  private ScriptElement parse(String text) throws ScriptException {
    ScriptBlock block = this;
    Deque<ScriptElement> open = new ArrayDeque<ScriptElement>();
    ScriptElement[] top = new ScriptElement[1];
    DefaultHandler handler = new DefaultHandler() {
      private Locator locator;

      @Override
      public void setDocumentLocator(Locator locator) {
        this.locator = locator;
      }

      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) {
        ScriptElement element = new ScriptElement(qName, block, locator == null ? 0 : locator.getLineNumber());
        StringBuilder tag = new StringBuilder("<").append(qName);
        for (int i = 0; i < atts.getLength(); i++) {
          element.attributes.add(new ScriptAttribute(atts.getQName(i), atts.getValue(i)));
          tag.append(' ').append(atts.getQName(i)).append("=\"").append(escape(atts.getValue(i))).append('"');
        }
        for (ScriptElement parent : open) {
          content(parent).append(tag).append('>');
        }
        if (!open.isEmpty()) {
          open.peek().children.add(element);
        } else {
          top[0] = element;
        }
        open.push(element);
      }

      @Override
      public void endElement(String uri, String localName, String qName) {
        open.pop();
        for (ScriptElement parent : open) {
          parent.body.append("</").append(qName).append('>');
        }
      }

      @Override
      public void characters(char[] ch, int start, int length) {
        for (ScriptElement parent : open) {
          content(parent).append(escape(new String(ch, start, length)));
        }
      }
    };
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(false);
      factory.newSAXParser().parse(new org.xml.sax.InputSource(new StringReader(text)), handler);
    } catch (SAXParseException ex) {
      throw new ScriptException(elementName, "The script " + fileName + " is not valid XML: " + ex.getMessage() + " (line " + ex.getLineNumber() + ")", null);
    } catch (SAXException | java.io.IOException | javax.xml.parsers.ParserConfigurationException ex) {
      throw new ScriptException(elementName, "The script " + fileName + " cannot be read: " + ex.getMessage(), null);
    }
    return top[0];
  }

  private static StringBuilder content(ScriptElement element) {
    if (element.body == null) {
      element.body = new StringBuilder();
    }
    return element.body;
  }

  private static String escape(String value) {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
