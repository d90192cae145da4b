package RalriLia;

import java.util.List;

/**
 * A parsed SQL statement. The parts a statement kind does not have answer null.
 */
public abstract class SqlStatement implements ConnectionHandle, Cloneable {

  protected String sql;
  protected String error;
  /** The name of the object the statement works on, plain and with its catalog and schema. */
  protected String objectName;
  protected String qualifiedName;
  protected SqlOptions options;
  private StatementIndexGenerator indexGenerator;
  private SqlSession session;

  protected SqlStatement() {
  }

  protected SqlStatement(StatementIndexGenerator indexGenerator) {
    this.indexGenerator = indexGenerator;
  }

  protected SqlStatement(SqlSession session) {
    this.session = session;
  }

  public String getSql() {
    return sql;
  }

  /**
   * Answers itself, so a statement serves as its own connection handle.
   */
  @Override
  public SqlStatement getStatement() {
    return this;
  }

  /** A problem found after parsing, such as an unknown table, or null. */
  public String getError() {
    return error;
  }

  public void setError(String error) {
    this.error = error;
  }

  /**
   * These parts answer null here; a statement kind that has them overrides the getter.
   */
  public QueryBlock getQueryBlock() {
    return null;
  }

  public SqlNode getFrom() {
    return null;
  }

  public List<SelectStatement.Order> getOrderBy() {
    return null;
  }

  public List<Expression> getGroupBy() {
    return null;
  }

  public SqlNode getJoin() {
    return null;
  }

  public SqlStatement getUnion() {
    return null;
  }

  public Integer getLimit() {
    return null;
  }

  /** The object the statement needs made before it runs, or null when it needs none. */
  public TargetStatement getTarget() {
    return null;
  }

  /** The options the statement's names are read with. */
  public SqlOptions getDialect() {
    return options;
  }

  /** A hook after the statement is parsed. */
  public void visit(SqlParser parser) throws Exception {
  }

  /** A hook before the statement runs in a context. */
  public void prepare(SqlContext context) throws Exception {
  }

  /**
   * A shallow copy: options, session and index generator are shared with the original. The class
   * is Cloneable, so super.clone does not throw here.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Copies every field by reference, including the private ones a subclass cannot set.
   */
  protected void copyFrom(SqlStatement source) {
    sql = source.sql;
    error = source.error;
    objectName = source.objectName;
    qualifiedName = source.qualifiedName;
    options = source.options;
    indexGenerator = source.indexGenerator;
    session = source.session;
  }
}
