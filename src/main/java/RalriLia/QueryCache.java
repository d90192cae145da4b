package RalriLia;

/**
 * Results of earlier queries kept for reuse.
 */
public interface QueryCache {
}
