package RalriLia;

/**
 * The subject of a TripleHolder.
 */
public interface Subject {
}
