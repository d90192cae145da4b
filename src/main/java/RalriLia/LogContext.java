package RalriLia;

/**
 * Where a log message comes from.
 */
public interface LogContext {
}
