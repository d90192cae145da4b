/*
 * Holds a read byte count, a closed flag and header, trailer and body text buffers, of which only
 * the body text is exposed; clone() is Object's shallow copy, so a clone shares the same buffer
 * objects.
 */
package RalriLia;

public class ResultState implements Cloneable {
  private long bytesRead;
  private boolean closed;
  private TextBuffer headers = new TextBuffer();
  private TextBuffer trailers = new TextBuffer();
  private TextBuffer body = new TextBuffer();

  public ResultState() {
    this.closed = false;
    this.bytesRead = 0;
  }

  public String getBodyText() {
    return this.body.getValue();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

}
