package RalriLia;

/**
 * What a named node carries about itself beside its name.
 */
public class NodeInfo {
}
