package RalriLia;

/**
 * Base of a settings entry.
 */
public class BaseEntry {
}
