package RalriLia;

/**
 * Reads what follows the label of a node.
 */
final class NodeParser {

  private NodeParser() {
  }

  /** The tokens after a node's label up to the statement's end belong to it; none is kept. */
  static void parseSuffix(SqlNode node, SqlTokenizer tokens) {
    // Stops before ';', so the caller still sees the statement's end.
    while (!tokens.peek().isEnd() && !tokens.peek().matches(";")) {
      tokens.next();
    }
  }
}
