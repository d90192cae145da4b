package RalriLia;

/**
 * What a node of parsed SQL is read in.
 */
public interface ParseContext {
}
