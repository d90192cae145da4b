package RalriLia;

import java.util.List;

/**
 * SELECT [TOP n] [DISTINCT] columns FROM table [WHERE condition] [ORDER BY ...] [LIMIT n [OFFSET m]].
 */
public class SelectStatement extends CompoundStatement {

  /** A selected column: an expression with its alias, or * for all columns. */
  public static class Column {
    public final Expression expression;
    public final String alias;

    public Column(Expression expression, String alias) {
      this.expression = expression;
      this.alias = alias;
    }

    public boolean isStar() {
      return expression == null;
    }
  }

  /** An ORDER BY item. */
  public static class Order {
    public final Expression expression;
    public final boolean descending;

    public Order(Expression expression, boolean descending) {
      this.expression = expression;
      this.descending = descending;
    }
  }

  private final QueryBlock block;
  private final boolean distinct;
  private final List<Order> orderBy;
  private final Integer limit;
  private final int offset;

  public SelectStatement(String sql, QueryBlock block, boolean distinct, List<Order> orderBy, Integer limit, int offset) {
    this.sql = sql;
    this.block = block;
    this.distinct = distinct;
    this.orderBy = orderBy;
    this.limit = limit;
    this.offset = offset;
  }

  @Override
  public QueryBlock getQueryBlock() {
    return block;
  }

  @Override
  public TableRef getFrom() {
    return block.getTable();
  }

  public String getTableName() {
    return block.getTable().getName();
  }

  public Criteria getCondition() {
    return block.getCriteria();
  }

  public List<Column> getColumns() {
    return block.getColumns();
  }

  /** There is no GROUP BY, so no HAVING. */
  public Criteria getHaving() {
    return null;
  }

  public boolean isDistinct() {
    return distinct;
  }

  @Override
  public List<Order> getOrderBy() {
    return orderBy;
  }

  @Override
  public Integer getLimit() {
    return limit;
  }

  public int getOffset() {
    return offset;
  }
}
