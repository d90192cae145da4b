package RalriLia;

/**
 * What a data source is and what it can do.
 */
public interface DataSourceInfo {
}
