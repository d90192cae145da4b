package RalriLia;

/**
 * A statement built of a query block and the clauses around it: a SELECT.
 */
public abstract class CompoundStatement extends SqlStatement {
}
