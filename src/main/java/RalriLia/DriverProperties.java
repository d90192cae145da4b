package RalriLia;

/**
 * The properties a DriverBase is made with.
 */
public class DriverProperties {
}
