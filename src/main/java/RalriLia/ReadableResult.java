package RalriLia;

/**
 * Adds no members to LogSink.
 */
public interface ReadableResult extends LogSink {

}
