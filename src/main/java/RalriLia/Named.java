package RalriLia;

/**
 * Something with a name that statements refer to.
 */
public interface Named {
}
