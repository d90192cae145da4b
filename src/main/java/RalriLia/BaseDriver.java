package RalriLia;

import dropboxcore.DriverException;

import java.sql.SQLException;
import java.util.HashSet;

/**
 * Base of the driver entry point: the checks every connect and description share.
 */
public abstract class BaseDriver {

  /**
   * Refuses a normalized property name that is in neither the provider's nor the driver's list.
   */
  protected void checkPropertyName(HashSet<String> knownNames, String name) throws SQLException {
    // Matching is exact, so the name must be normalized as the set's entries are.
    if (!knownNames.contains(name)) {
      throw new DriverException("connection", "The connection property '" + name + "' is not known.");
    }
  }
}
