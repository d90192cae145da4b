/*
 * Parses a named element from a token stream. It skips one token, reads a kind whose info comes
 * from KindRegistry, reads a label, then hands the remaining suffix to NodeParser. Clones are
 * built with a null context and filled through copyFrom. writeTo emits nothing.
 */
package RalriLia;

public class NamedEntry extends ElementBase {
  private String label;
  
  public NamedEntry(SqlTokenizer tokens, ParseContext context) throws Exception {
    super(context);
    tokens.next();
    this.kind = tokens.next().text;
    this.kindInfo = KindRegistry.forName(this.kind).resolve();
    this.label = tokens.next().text;
    NodeParser.parseSuffix(this, tokens);
  }
  
  private NamedEntry(ParseContext context) {
    super(context);
  }
  
  public String getLabel() {
    return this.label;
  }
  
  @Override
  public Object clone() {
    NamedEntry clone = new NamedEntry(null);
    clone.copyFrom(this);
    return clone;
  }
  
  @Override
  protected void copyFrom(ElementBase that) {
    super.copyFrom(that);
    this.label = ((NamedEntry)that).label;
  }

  @Override
  public void writeTo(TokenWriter writer) throws Exception {}
}
