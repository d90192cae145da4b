package RalriLia;

/**
 * A condition that narrows the tables a catalog read loads.
 */
public interface FilterCondition {
}
