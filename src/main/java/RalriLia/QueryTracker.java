package RalriLia;

/**
 * Keeps track of the queries that run.
 */
public interface QueryTracker {
}
