/*
 * SQL node that takes everything from the tokenizer's position to the end of the SQL, keeps it
 * trimmed, and moves the position to the end so nothing is left to parse.
 */
package RalriLia;

/**
 * Holds the rest of the parser's text, trimmed.
 */
public class TrailingText extends SqlNode {

  /**
   * All trailing text in a query.
   */
  private String text;

  public TrailingText(ParseContext pParent) {
    super(pParent);
    // For cloning.
  }

  /**
   * With SQL "SELECT x  LIMIT 5 " and the position just after x, the text becomes LIMIT 5 and the
   * position moves to the SQL's full length.
   */
  public TrailingText(SqlTokenizer pParser, ParseContext pParent) throws Exception {
    super(pParent);
    final String trailing = pParser.getSql().substring(pParser.getPosition());
    this.text = trailing.trim();
    // The position advances by the untrimmed length, so trailing whitespace is consumed too.
    pParser.setPosition(pParser.getPosition() + trailing.length());
  }

  @Override
  public void accept(NodeVisitor pVisitor) throws Exception {
    // Nothing
  }

  @Override
  public Object clone() {
    // Uses the parent-only constructor, which reads no text, and then copies the fields from this
    // node.
    final TrailingText copy = new TrailingText(null);
    copy.copyFrom(this);
    return copy;
  }

  @Override
  protected void copyFrom(SqlNode pOther) {
    super.copyFrom(pOther);
    this.text = ((TrailingText) pOther).text;
  }

  public String getText() {
    return text;
  }
}
