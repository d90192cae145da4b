package RalriLia;

/**
 * A node that holds statement nodes.
 */
public interface ParentNode {
}
