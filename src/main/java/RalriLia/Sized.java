package RalriLia;

/**
 * Anything that reports a length as a long.
 */
interface Sized {

  public long length();

}
