package RalriLia;

/**
 * Converts values between the data source's types and JDBC types.
 */
public interface TypeConverter {
}
