/*
 * Turns a CREATE TABLE target and its column definitions into an XML string, and parses such a
 * string back into a Query. toXml reads the table's qualifiers from the target and its catalog,
 * schema and name from the statement, then writes one column element per definition. parse
 * rebuilds a CreateTableStatement from the same attributes. Any null value is left out as an
 * attribute and is read back as null, so nulls survive the round trip.
 */
package RalriLia;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Writes a CREATE TABLE for a statement's target, with the target's columns, as XML, and reads
 * that XML back into a query:
 * {@code <create qualifiers="" catalog="" schema="" name=""><column name="" type="" size="" scale="" nullable="" readonly=""/></create>}.
 */
public class QueryXmlBuilder {

  private CreateTableStatement target;
  private TargetStatement statement;
  /**
   * Starts as an empty list, so toXml writes no column elements when setColumns is never called.
   */
  private NodeList<ColumnDefinition> columns = new NodeList<ColumnDefinition>();

  public static QueryXmlBuilder create() {
    return new QueryXmlBuilder();
  }

  /** The kind of table to make. */
  public void setTarget(CreateTableStatement target) {
    this.target = target;
  }

  /** The statement whose target names the table. */
  public void setStatement(TargetStatement statement) {
    this.statement = statement;
  }

  public void setColumns(NodeList<ColumnDefinition> columns) {
    this.columns = columns;
  }

  /**
   * setTarget and setStatement must both be called first, because target and statement are
   * dereferenced here with no null check.
   */
  public String toXml() throws Exception {
    Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element create = document.createElement("create");
    set(create, "qualifiers", target.getQualifiers());
    set(create, "catalog", statement.getCatalog());
    set(create, "schema", statement.getSchema());
    set(create, "name", statement.getName());
    for (ColumnDefinition column : columns) {
      Element element = document.createElement("column");
      set(element, "name", column.name);
      set(element, "type", column.dataType);
      set(element, "size", column.size);
      set(element, "scale", column.scale);
      set(element, "nullable", String.valueOf(column.nullable));
      set(element, "readonly", String.valueOf(column.readOnly));
      create.appendChild(element);
    }
    document.appendChild(create);
    StringWriter xml = new StringWriter();
    // The default Transformer copies the DOM unchanged, which serializes the built document into
    // the writer.
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
    return xml.toString();
  }

  public static Query parse(String xml) throws Exception {
    // The root element is taken as the create element whatever its tag name is.
    Element create = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    CreateTableStatement statement = new CreateTableStatement(null);
    statement.setQualifiers(get(create, "qualifiers"));
    // TableRef.of combines catalog, schema and name, any of which may be null. The statement takes
    // both the plain name and the full name from it.
    TableRef name = TableRef.of(get(create, "catalog"), get(create, "schema"), get(create, "name"));
    statement.objectName = name.getName();
    statement.qualifiedName = name.getFullName();
    // getElementsByTagName searches every descendant, not only direct children, and returns
    // matches in document order.
    org.w3c.dom.NodeList elements = create.getElementsByTagName("column");
    for (int i = 0; i < elements.getLength(); i++) {
      Element element = (Element) elements.item(i);
      ColumnDefinition column = new ColumnDefinition();
      column.name = get(element, "name");
      column.dataType = get(element, "type");
      column.size = get(element, "size");
      column.scale = get(element, "scale");
      // Boolean.parseBoolean gives false for a null or missing attribute, so a column without
      // nullable or readonly parses as false.
      column.nullable = Boolean.parseBoolean(get(element, "nullable"));
      column.readOnly = Boolean.parseBoolean(get(element, "readonly"));
      statement.getColumns().add(column);
    }
    return new Query(statement);
  }

  /**
   * Skipping nulls keeps the attribute absent, so get can tell a null value apart from an empty
   * string.
   */
  private static void set(Element element, String name, String value) {
    if (value != null) {
      element.setAttribute(name, value);
    }
  }

  /**
   * getAttribute returns "" for a missing attribute, so the hasAttribute check is what turns a
   * missing attribute back into null.
   */
  private static String get(Element element, String name) {
    return element.hasAttribute(name) ? element.getAttribute(name) : null;
  }
}
