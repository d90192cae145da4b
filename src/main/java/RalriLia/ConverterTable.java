/*
 * Stores converters in one HashMap whose long key packs a column number and a type together.
 */
package RalriLia;

import java.util.HashMap;
import java.util.Map;

/**
 * The converters of a result, by column number and target type.
 */
public class ConverterTable {

  private final Map<Long, ValueConverter> converters;

  public ConverterTable(int columns) {
    converters = new HashMap<Long, ValueConverter>(columns * 2);
  }

  private static long key(int column, int type) {
    // Column 3, type 4 gives 0x0000000300000004. The mask keeps a negative type from spreading
    // into the column half.
    return ((long) column << 32) | (type & 0xffffffffL);
  }

  public void put(int column, int type, ValueConverter converter) {
    converters.put(key(column, type), converter);
  }

  public ValueConverter get(int column, int type) {
    return converters.get(key(column, type));
  }
}
