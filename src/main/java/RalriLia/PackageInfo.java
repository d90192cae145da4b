package RalriLia;

/**
 * The package a named node stands in.
 */
public interface PackageInfo {

  /**
   * The name alone, without its packages.
   */
  String getName();

  /** The name with the names of the packages it stands in, dotted. */
  String getFullName();
}
