package RalriLia;

/**
 * A term of a TripleHolder.
 */
public interface Term {
}
