package RalriLia;

/**
 * A table a query reads, as functions are resolved for it.
 */
public interface TableSource {
}
