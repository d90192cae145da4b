package RalriLia;

import java.util.ArrayList;

/**
 * The tables of a statement.
 */
public class TableList<T> extends ArrayList<T> {
}
