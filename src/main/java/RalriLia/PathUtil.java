package RalriLia;

/**
 * File names of scripts: forward slashes, no doubled separators.
 */
public class PathUtil {

  public static String normalize(String path) {
    return path == null ? "" : path.replace('\\', '/').replaceAll("/{2,}", "/");
  }
}
