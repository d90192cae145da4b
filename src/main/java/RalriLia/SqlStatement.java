package RalriLia;

import java.util.List;

/**
 * A parsed SQL statement. The parts a statement kind does not have answer null.
 */
public abstract class SqlStatement implements ConnectionHandle {

  protected String sql;
  protected String error;

  public String getSql() {
    return sql;
  }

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
}
