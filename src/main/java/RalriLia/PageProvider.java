package RalriLia;

/**
 * Takes the token of the next page of a paged procedure's rows.
 */
public interface PageProvider {

  /**
   * Takes the token that asks for the next page.
   */
  void setNextToken(String token);
}
