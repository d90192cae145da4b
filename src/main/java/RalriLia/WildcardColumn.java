package RalriLia;

/**
 * The * of a select list: every column of the table.
 */
public class WildcardColumn extends SelectStatement.Column {

  public WildcardColumn() {
    // Both arguments are null, since a star has no expression of its own.
    super(null, null);
  }
}
