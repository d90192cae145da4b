package RalriLia;

/**
 * Receives what is read from a MIME message.
 */
public interface MessageHandler {
}
