package RalriLia;

/**
 * A database object of a schema, as an execution context lists it.
 */
public interface ObjectInfo {
}
