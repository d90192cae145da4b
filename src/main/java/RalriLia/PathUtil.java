package RalriLia;

/**
 * File names of scripts: forward slashes, no doubled separators.
 */
public class PathUtil {

  public static String normalize(String path) {
    // Null gives an empty name. Backslashes become slashes before runs are collapsed, so "a\/b"
    // becomes "a/b".
    return path == null ? "" : path.replace('\\', '/').replaceAll("/{2,}", "/");
  }

  /** The name in the directory; the name alone when there is no directory. */
  public static String combine(String directory, String name) {
    // An empty directory counts as none.
    return directory == null || directory.isEmpty() ? name : new java.io.File(directory, name).getPath();
  }
}
