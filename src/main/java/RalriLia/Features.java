package RalriLia;

import java.util.Set;

/**
 * Switches of the script engine's behaviour. Feature 5: the pattern "*" matches attributes of
 * every namespace, not only those without a prefix.
 */
public class Features {

  /**
   * Only feature 5 is on; the set is immutable.
   */
  private static final Set<Integer> ENABLED = Set.of(5);

  public static boolean isEnabled(int feature) {
    return ENABLED.contains(feature);
  }
}
