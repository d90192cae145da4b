package RalriLia;

/**
 * The properties of an operation's call: read from its inputs, or else from the connection
 * settings; set into its inputs, where the request reads them.
 */
public class CallOptions {

  private final RequestContext context;

  public CallOptions(RequestContext context) {
    this.context = context;
  }

  public String get(String name) throws TaggedException {
    // The call's inputs first, then the connection settings.
    return context.getProperty(name);
  }

  public void set(String name, String value) throws TaggedException {
    // Sets only this call's inputs; the connection settings stay unchanged.
    context.getContextItem().setAttribute(name, value);
  }
}
