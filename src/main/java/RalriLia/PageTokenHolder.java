package RalriLia;

/**
 * Holds the token of the page of a paged procedure's rows to read.
 */
public interface PageTokenHolder {

  /**
   * The token that names the page of rows to read.
   */
  String getToken();
}
