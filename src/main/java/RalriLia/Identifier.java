package RalriLia;

/**
 * A name given in a statement, such as a default creator or namespace.
 */
public class Identifier {
}
