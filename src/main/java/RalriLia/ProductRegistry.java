package RalriLia;

import java.sql.DriverPropertyInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The products this driver answers for and their connection property definitions. Entry 0 is the
 * generic set; entries from 1 on would be URL aliases.
 */
public class ProductRegistry {

  public static String[] productNames = {"jdbc"};

  private static List<String[]> jdbcDefinitions;

  /**
   * Returns a fresh cursor over the definition rows of a product, or null for an unknown one. The
   * rows of the generic set are built once from what the driver's getPropertyInfo describes: name,
   * two unused fields, default, choices, description and required flag. Every row is common.
   */
  public static synchronized PropertyDefinitionSet getDefinitions(String product) {
    // Only the generic set is known. The name is compared ignoring case, and a null name gives
    // null.
    if (!productNames[0].equalsIgnoreCase(product)) {
      return null;
    }
    // Built on the first call only; the method is synchronized, so two concurrent first calls
    // still build it once.
    if (jdbcDefinitions == null) {
      List<String[]> rows = new ArrayList<String[]>();
      try {
        for (DriverPropertyInfo info : new DropboxDriver().getPropertyInfo("jdbc:dropbox:", null)) {
          // No choices give an empty string; otherwise they are joined with commas, the form field
          // 4 is read in.
          String choices = info.choices == null ? "" : String.join(",", info.choices);
          // The required flag is stored as "true" or "false".
          rows.add(new String[] {info.name, "", "", info.value, choices, info.description, String.valueOf(info.required)});
        }
      } catch (Exception ex) {
        // On failure the rows are not kept, so a later call tries to build them again.
        throw new QueryException(ex, 0, "The property definitions could not be built: " + ex.getMessage());
      }
      jdbcDefinitions = rows;
    }
    // Every call gets its own cursor, positioned before the first row, over the same shared rows.
    return new PropertyDefinitionSet(jdbcDefinitions, true);
  }
}
