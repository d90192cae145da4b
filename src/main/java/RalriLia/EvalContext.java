package RalriLia;

/**
 * What a script expression reads: the current items and the formatters.
 */
public interface EvalContext {

  /** The value of a reference: "attr" on the default item, or "item.attr". */
  String getValue(String reference) throws TaggedException;

  ScriptFunction getFormatter(String name) throws TaggedException;
}
