package RalriLia;

/**
 * A function a result row is streamed for.
 */
public interface FunctionRef {
}
