package RalriLia;

/**
 * Something a statement can refer to by an id of its own.
 */
public interface Identifiable {
}
