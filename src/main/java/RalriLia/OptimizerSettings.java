package RalriLia;

/**
 * Settings of the query optimizer.
 */
public interface OptimizerSettings {
}
