package RalriLia;

import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * The names of the rewrite rules a group applies, in order. No rule rewrites by default.
 */
public class RuleSet extends LinkedHashSet<String> {

  public static final String[] DEFAULT_RULES = {};

  public static RuleSet of(String[] names) {
    RuleSet rules = new RuleSet();
    rules.addAll(Arrays.asList(names));
    return rules;
  }
}
