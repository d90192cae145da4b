package RalriLia;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The child nodes of a parsed statement, in order.
 */
public class NodeList<T> extends ArrayList<T> {

  @SafeVarargs
  public NodeList(T... nodes) {
    // Keeps the given nodes in order; no nodes gives an empty list.
    super(Arrays.asList(nodes));
  }
}
