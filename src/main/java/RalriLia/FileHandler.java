package RalriLia;

/**
 * What a FileInfo entry was listed by.
 */
public interface FileHandler {
}
