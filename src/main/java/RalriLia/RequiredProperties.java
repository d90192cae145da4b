/*
 * check collects every column referenced in the query's WHERE criteria and throws a sql-tagged
 * error naming the first required name that none of them matches, ignoring case.
 */
package RalriLia;

import java.util.ArrayList;
import java.util.List;

/**
 * Names a query over the catalog must filter on, such as SchemaName.
 */
public class RequiredProperties {

  private final String[] names;

  public RequiredProperties(String[] names) {
    this.names = names;
  }

  public void check(Query query) throws TaggedException {
    List<ColumnRef> columns = new ArrayList<ColumnRef>();
    // With no query block or no criteria, the list stays empty, so every required name fails.
    Criteria criteria = query.getStatement().getQueryBlock() == null ? null : query.getStatement().getQueryBlock().getCriteria();
    if (criteria != null) {
      criteria.collectColumns(columns);
    }
    for (String name : names) {
      if (columns.stream().noneMatch(c -> c.getColumn().equalsIgnoreCase(name))) {
        throw new TaggedException("sql", "The query must filter on " + name + ".");
      }
    }
  }
}
