package RalriLia;

/**
 * What a statement does to a table.
 */
public enum OperationType {
  SELECT, INSERT, UPDATE, DELETE;

  /** The type of the table operation a script calls: dropboxadoSelect, dropboxadoInsert, ... */
  public static OperationType of(String op) {
    // Only the ending counts, ignoring case; null or any other op is SELECT. "dropboxadoUpdate"
    // gives UPDATE.
    String name = op == null ? "" : op.toLowerCase();
    return name.endsWith("insert") ? INSERT : name.endsWith("update") ? UPDATE : name.endsWith("delete") ? DELETE : SELECT;
  }
}
