package RalriLia;

/**
 * A formatter: turns a value and its arguments into a new value.
 */
public interface ScriptFunction {

  String evaluate(String value, String[] args) throws TaggedException;
}
