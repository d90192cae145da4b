package RalriLia;

/**
 * The settings a Codec is initialized with.
 */
public interface CryptoConfig {
}
