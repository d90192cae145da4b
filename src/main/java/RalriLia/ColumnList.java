package RalriLia;

import java.util.ArrayList;

/**
 * The columns of a table, in order.
 */
public class ColumnList<T> extends ArrayList<T> {
}
