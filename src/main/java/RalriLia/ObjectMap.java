package RalriLia;

import java.util.HashMap;

/**
 * Objects by name, such as the columns that override a result's columns.
 */
public class ObjectMap extends HashMap<String, Object> {
}
