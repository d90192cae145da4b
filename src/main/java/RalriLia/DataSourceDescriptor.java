package RalriLia;

import java.util.EnumMap;
import java.util.Map;

/**
 * The description of a data source an execution context gives: its capabilities.
 * The context, name and version it is made with are not kept.
 */
public class DataSourceDescriptor implements DataSourceInfo {

  /**
   * One value per capability; setting a capability again replaces its value.
   */
  private final Map<Capability, String> capabilities = new EnumMap<Capability, String>(Capability.class);

  public DataSourceDescriptor(ExecutionContext context, String name, String version) {
  }

  public void setCapability(Capability capability, String value) {
    capabilities.put(capability, value);
  }
}
