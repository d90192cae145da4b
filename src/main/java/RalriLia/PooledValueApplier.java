package RalriLia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Restricts columns of a statement to the values pooled for them: each becomes an IN condition
 * joined to the statement's criteria.
 */
public class PooledValueApplier {

  private final Hashtable<String, ValueSet> values;

  /** The values come from the connection's pool, by column name. */
  public PooledValueApplier(ConnectionInitializer connection, Hashtable values) {
    this.values = values;
  }

  public void apply(SqlStatement statement) {
    QueryBlock block = statement.getQueryBlock();
    // A statement without a query block is left unchanged.
    if (block == null) {
      return;
    }
    // Each column adds its own IN, so with two columns the criteria become ((C AND in1) AND in2).
    // The Hashtable gives no set order of columns.
    for (Map.Entry<String, ValueSet> entry : values.entrySet()) {
      List<Expression> operands = new ArrayList<Expression>();
      operands.add(new ColumnRef(null, null, entry.getKey()));
      // An empty value set gives an IN whose only operand is the column.
      for (Value value : entry.getValue().getValues()) {
        operands.add(Expression.literal(value.get()));
      }
      Criteria in = Criteria.of(Expression.Kind.IN, null, operands, false);
      block.setCriteria(block.getCriteria() == null ? in
          : Criteria.of(Expression.Kind.AND, null, new ArrayList<Expression>(List.of(block.getCriteria(), in)), false));
    }
  }
}
