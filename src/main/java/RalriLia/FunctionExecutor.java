package RalriLia;

import dropboxcore.ColumnInfo;
import dropboxcore.ResultData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a stored procedure: binds the call's arguments to the procedure's parameters, checks them
 * against the script's inputs (required, default, values), runs the procedure's script with them
 * as inputs and returns the rows it pushes, with the script's outputs as columns.
 */
public abstract class FunctionExecutor {

  protected CallStatement callStatement;
  protected String functionName;
  protected QueryParameters queryParameters;
  protected ParameterGroup parameters;
  protected ParameterGroup outputParameters;
  protected ParameterGroup targetParameters;
  protected boolean hasResultParameter;
  protected List<Object> targets;
  private ConnectionInitializer connection;
  private SqlOptions options;
  private TableInfo model;
  /**
   * Keyed "stream:" plus the column name, and handed to runProcedure with the inputs.
   */
  private final Map<String, Object> streams = new HashMap<String, Object>();

  public void initialize(ConnectionInitializer connection, CallStatement call, QueryParameters values) {
    this.connection = connection;
    this.callStatement = call;
    this.functionName = call.getTarget().getName();
    this.queryParameters = values;
  }

  protected TargetStatement getStatement() {
    return callStatement.getTarget();
  }

  protected abstract void bindParameters() throws Exception;

  /** The procedure's parameters from its metadata, the outputs apart. */
  protected void prepareParameters() throws Exception {
    loadModel();
    TargetStatement statement = getStatement();
    parameters = new ParameterGroup(getMetadata().getParameters(statement.getCatalog(), statement.getSchema(), statement.getName()));
    outputParameters = new ParameterGroup();
    for (ProcedureParameter p : parameters.getAll()) {
      // Mode 0 is an input; every other mode is treated as an output.
      if (p.getMode() != 0) {
        outputParameters.add(p);
      }
    }
  }

  /** Takes the call; an argument given by position stands for the input in that place. */
  protected void bind(CallStatement call, String name, SqlOptions options) throws Exception {
    this.callStatement = call;
    this.functionName = name;
    this.options = options;
    loadModel();
    NodeList<TargetColumn> arguments = call.getColumns();
    for (int i = 0; i < arguments.size(); i++) {
      // Named arguments keep their names. A positional argument at place i takes the name of input
      // i: the second unnamed argument of a procedure with inputs Path and Mode becomes Mode.
      if (arguments.get(i).getName() == null) {
        if (i >= model.getInputs().length) {
          throw ErrorFactory.create("The procedure {0} takes {1} inputs, not {2}.", new Object[] {model.getName(), model.getInputs().length, arguments.size()});
        }
        arguments.get(i).setName(model.getInputs()[i].getName());
      }
    }
  }

  protected void loadModel() throws Exception {
    // Loaded once and kept; functionName must be set before the first call.
    if (model == null) {
      model = TableInfo.load(functionName);
      if (model == null) {
        throw ErrorFactory.create("There is no procedure {0}.", new Object[] {functionName});
      }
      if (!model.isProcedure()) {
        throw ErrorFactory.create("{0} is a table, not a procedure.", new Object[] {model.getName()});
      }
    }
  }

  protected MetadataReader getMetadata() {
    return new MetadataReader(connection, null);
  }

  /** The parameter of that name, ignoring case, and mode (0 an input), or null. */
  protected ProcedureParameter findParameter(String name, int mode) {
    for (ProcedureParameter p : parameters.getAll()) {
      if (p.getMode() == mode && p.getName().equalsIgnoreCase(name)) {
        return p;
      }
    }
    return null;
  }

  public ResultData execute() throws Exception {
    // Order matters: bindParameters must fill targetParameters and targets before the loop reads
    // them.
    bindParameters();
    prepareParameters();
    MutableItem input = new MutableItem(new DataTree());
    List<ProcedureParameter> bound = targetParameters == null ? new ArrayList<ProcedureParameter>() : targetParameters.getAll();
    for (int i = 0; i < bound.size(); i++) {
      // The targets run in step with bound: each must be a ColumnReference, and there must be at
      // least as many of them.
      Expression value = ((ColumnReference) targets.get(i)).getValue();
      // A ? with no value of its own takes the value set under the parameter's name.
      Object v = value.getKind() == Expression.Kind.PARAMETER && !queryParameters.has((String) value.getValue())
          ? queryParameters.get(bound.get(i).getName()) : value.evaluate(new QuerySource.Row(null, model, queryParameters, false));
      bind(input, bound.get(i).getName(), v);
    }
    for (ColumnInfo in : model.getInputs()) {
      // The input "*" stands for any other input: it has no value of its own.
      if (in.getName().equals("*")) {
        continue;
      }
      String value = input.getAttribute(in.getName());
      // Sources in order: a bound argument, then a query parameter of the same name, then the
      // default. Required is checked after the default, so a default satisfies it.
      if (value == null && queryParameters.has(in.getName())) {
        bind(input, in.getName(), queryParameters.get(in.getName()));
        value = input.getAttribute(in.getName());
      }
      if (value == null) {
        value = in.getAttribute("default");
      }
      if (value == null && StringUtils.toBoolean(in.getAttribute("required"), false)) {
        throw ErrorFactory.create("The input {0} is required by the procedure {1}.", new Object[] {in.getName(), model.getName()});
      }
      String values = in.getAttribute("values");
      // The allowed values are split on commas: with "add,overwrite", the value "update" is
      // refused.
      if (value != null && values != null && !StringUtils.containsValue(StringUtils.split(values, ","), value, true)) {
        throw ErrorFactory.create("The input {0} of {1} takes one of {2}, not '{3}'.", new Object[] {in.getName(), model.getName(), values, value});
      }
      input.setAttribute(in.getName(), value);
    }
    ColumnInfo[] columns = model.getOutputs();
    List<Object[]> rows = new ArrayList<Object[]>();
    // Checked after the inputs, so input errors are reported first. Hidden procedures still run
    // when Readonly is set.
    if (connection.getSettings().getBoolean("Readonly", false) && !model.isHidden()) {
      throw ErrorFactory.create("The connection is read-only (Readonly=True): the procedure {0} is refused.", new Object[] {model.getName()});
    }
    connection.runProcedure(model, input, streams, (engine, tree) -> {
      // Each pushed tree becomes one row, with values in the order of the output columns.
      rows.add(ResultRows.valuesOf(columns, tree));
    });
    return new ResultRows(columns, rows);
  }

  /** Sets an input; bytes for a stream input, or a stream, reach the operation as a stream. */
  private void bind(MutableItem input, String name, Object value) throws TaggedException {
    ColumnInfo column = model.findColumn(name);
    // Bytes for a streaminput column are wrapped, so the operation reads them as a stream.
    if (value instanceof byte[] && column != null && StringUtils.toBoolean(column.getAttribute("streaminput"), false)) {
      value = new ByteArrayInputStream((byte[]) value);
    }
    // Streams go into the stream map only for a known column; otherwise the value is stored as
    // text.
    if (column != null && (value instanceof InputStream || value instanceof OutputStream)) {
      streams.put("stream:" + column.getName(), value);
    } else {
      input.setAttribute(name, SqlTypes.text(value));
    }
  }
}
