package RalriLia;

/**
 * An entry of an ItemList.
 */
public interface ListEntry {
}
