package RalriLia;

import dropboxcore.ColumnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A table, view or procedure of the schema, as its script's info describes it: columns (attr) and
 * inputs with all the attributes they were declared with.
 */
public class TableInfo {

  private final String name;
  private final String scriptName;
  private final boolean procedure;
  private final ColumnInfo[] columns;
  private final ColumnInfo[] inputs;
  private final ColumnInfo[] outputs;
  private final String description;
  private final boolean hidden;

  private TableInfo(String name, String scriptName, boolean procedure, ScriptElement info) {
    this.name = name;
    this.scriptName = scriptName;
    this.procedure = procedure;
    // The name must be set before this line, because columns() stamps each ColumnInfo with it.
    this.columns = columns(info.getChildren("attr"));
    this.inputs = columns(info.getChildren("input"));
    this.outputs = columns(info.getChildren("output"));
    this.description = info.getAttribute("description");
    // Either attribute set to true hides the table; a missing attribute reads as false.
    this.hidden = StringUtils.toBoolean(info.getAttribute("other:ishidden"), false) || StringUtils.toBoolean(info.getAttribute("other:isinternal"), false);
  }

  /** The table, view or procedure of the schema with this name, ignoring case; null if none. */
  public static TableInfo load(String name) throws TaggedException {
    // .RSD is tried before .RSB, and only an .RSB script makes a procedure.
    for (String extension : new String[] {".RSD", ".RSB"}) {
      if (TableSchema.getDropbox().hasResource(name + extension)) {
        ScriptBlock script = ConnectionInitializer.script(name + extension);
        // The first info child of the script root describes it. Its title, not the given name,
        // becomes the name.
        ScriptElement info = script.getInfo().getScript().getRoot().getChildren("info").get(0);
        // The script name is upper-cased, so "files" with .RSD gives "FILES.RSD".
        return new TableInfo(info.getAttribute("title"), (name + extension).toUpperCase(), extension.equals(".RSB"), info);
      }
    }
    return null;
  }

  private ColumnInfo[] columns(List<ScriptElement> elements) {
    List<ColumnInfo> result = new ArrayList<ColumnInfo>();
    for (ScriptElement element : elements) {
      ColumnInfo column = new ColumnInfo(name, element.getAttribute("name"), SqlTypes.toType(element.getAttribute("xs:type")));
      for (ScriptAttribute attribute : element.attributes) {
        // Every declared attribute is copied onto the column, including name and xs:type.
        column.setAttribute(attribute.getQualifiedName(), attribute.getValue());
      }
      column.setReadOnly(StringUtils.toBoolean(element.getAttribute("readonly"), false));
      // Key columns are not nullable; every other column is.
      column.setNullable(!StringUtils.toBoolean(element.getAttribute("key"), false));
      String size = element.getAttribute("columnsize");
      if (size != null) {
        // columnsize must be a whole number when present; other text throws NumberFormatException.
        column.setPrecision(Integer.parseInt(size.trim()));
      }
      result.add(column);
    }
    return result.toArray(new ColumnInfo[0]);
  }

  public String getName() {
    return name;
  }

  public String getScriptName() {
    return scriptName;
  }

  public boolean isProcedure() {
    return procedure;
  }

  /** The endpoints of a table are grouped under its name. */
  public String getEndpointGroup() {
    return name;
  }

  public ColumnInfo[] getColumns() {
    return columns;
  }

  public ColumnInfo[] getInputs() {
    return inputs;
  }

  /** The outputs of a procedure. */
  public ColumnInfo[] getOutputs() {
    return outputs;
  }

  public String getDescription() {
    return description;
  }

  /** Marked other:ishidden or other:isinternal: not reported in the catalog. */
  public boolean isHidden() {
    return hidden;
  }

  /** The column of that name, ignoring case, or else the input of that name, or null. */
  public ColumnInfo findColumn(String columnName) {
    // Columns are searched before inputs, so a column wins when it shares a name with an input.
    for (ColumnInfo[] group : new ColumnInfo[][] {columns, inputs}) {
      for (ColumnInfo column : group) {
        if (column.getName().equalsIgnoreCase(columnName)) {
          return column;
        }
      }
    }
    return null;
  }

  public boolean isInput(ColumnInfo column) {
    // Membership follows List.contains over the inputs only, so columns always give false.
    return java.util.Arrays.asList(inputs).contains(column);
  }
}
