package RalriLia;

/**
 * An input, output or error stream of an execution context.
 */
public interface Channel {
}
