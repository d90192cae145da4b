package RalriLia;

/**
 * A parsed element of a kind: the kind as read and as the registry resolves it.
 */
public abstract class ElementBase extends SqlNode {

  protected String kind;
  protected String kindInfo;

  protected ElementBase(ParseContext context) {
    super(context);
  }

  /**
   * The base fields are copied first, then kind and kindInfo.
   */
  protected void copyFrom(ElementBase other) {
    super.copyFrom(other);
    kind = other.kind;
    kindInfo = other.kindInfo;
  }

  public abstract void writeTo(TokenWriter writer) throws Exception;
}
