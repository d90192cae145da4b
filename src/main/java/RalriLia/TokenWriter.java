package RalriLia;

/**
 * Where an element is written back as tokens.
 */
public interface TokenWriter {
}
