package RalriLia;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * How text is encoded and compared.
 */
public class Collation {

  /** Makes the collation text is read with when a column gives none. */
  public static class Factory {
    /**
     * Each call makes a new collation; text of a column that names no charset is read as UTF-8.
     */
    public Collation create() {
      return new Collation(StandardCharsets.UTF_8);
    }
  }

  public static final Factory FACTORY = new Factory();

  private final Charset charset;

  public Collation(Charset charset) {
    this.charset = charset;
  }

  public Charset getCharset() {
    return charset;
  }
}
