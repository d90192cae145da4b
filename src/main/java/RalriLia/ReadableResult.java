package RalriLia;

/**
 * Adds no members to Logger2.
 */
public interface ReadableResult extends Logger2 {

}
