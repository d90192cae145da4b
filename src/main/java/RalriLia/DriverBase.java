package RalriLia;

/**
 * Base of a driver known by name, with the configuration that initialize makes.
 */
public abstract class DriverBase {

  protected DriverConfig config;

  /**
   * The properties are not kept.
   */
  protected DriverBase(DriverProperties properties) {
  }

  public abstract String getDriverName();

  /**
   * Each call replaces config with a fresh one from createConfig; forLog is not read.
   */
  protected void initialize(boolean forLog) throws Exception {
    config = createConfig();
  }

  /**
   * Subclasses override this to supply their own configuration.
   */
  protected DriverConfig createConfig() {
    return new DriverConfig();
  }
}
