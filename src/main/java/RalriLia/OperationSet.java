package RalriLia;

/**
 * A set of operations a client offers.
 */
public interface OperationSet {
}
