package RalriLia;

/**
 * The converter that leaves a value as it is; the reader of the declared type converts it.
 */
public class DefaultResponseHandler implements ValueConverter {

  @Override
  public Object convert(Object value, ConnectionOptions options) {
    // The same object is returned and the options are not read.
    return value;
  }
}
