package RalriLia;

import java.util.ArrayList;

/**
 * The rule groups a query is rewritten with, in the order they apply.
 */
public class RuleChain extends ArrayList<RuleSet> {

  /** Adds the rules to the group, and the group to the chain once. */
  public static void apply(RuleChain chain, RuleSet group, RuleSet rules) {
    group.addAll(rules);
    if (!chain.contains(group)) {
      chain.add(group);
    }
  }
}
