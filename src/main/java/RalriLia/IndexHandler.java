package RalriLia;

/**
 * Handles a given index.
 */
public interface IndexHandler {
    /**
     * Handles a given index.
     *
     * @param index The index to process.
     */
    void handleIndex(int index);
}
