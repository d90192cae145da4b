package RalriLia;

/**
 * Reads binary values as text in the collation's character set.
 */
public class SchemaResponseHandler implements ValueConverter {

  private final Collation collation;

  public SchemaResponseHandler(Collation collation) {
    this.collation = collation;
  }

  @Override
  public Object convert(Object value, ConnectionOptions options) {
    return value instanceof byte[] ? new String((byte[]) value, collation.getCharset()) : value;
  }
}
