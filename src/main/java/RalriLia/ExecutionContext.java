/*
 * Declares everything a query executor reaches through one object: connection properties as raw
 * text or as boolean or int with a default, data-source capabilities in several typed forms, and
 * metadata lookups of objects, system objects and tables by source type, source and schema. It
 * also exposes the channels, caches, tracker, logging, row limit and root context around a query.
 * The interface holds only signatures, so how each call behaves rests with the implementing class.
 */
package RalriLia;

import java.util.Hashtable;
import java.util.List;

/**
 * Where a query executor runs: the connection's properties and capabilities, its metadata, the
 * functions queries may call, and the services around it.
 */
public interface ExecutionContext {

  MetadataProvider getMetadataProvider();

  MetadataProvider getSourceMetadataProvider();

  Session getSession();

  SourceConnection getConnection(boolean b) throws Exception;

  String getName();

  String getDisplayName();

  List<String> getPropertyNames();

  String getProperty(String key);

  boolean getBooleanProperty(String key, boolean defaultValue);

  int getIntProperty(String key, int defaultValue);

  Object getCapabilityValue(Capability capability);

  String getStringCapability(Capability capability, String defaultValue);

  String[] getStringArrayCapability(Capability capability, String[] defaultValue);

  boolean getBooleanCapability(Capability capability, boolean defaultValue);

  int getIntCapability(Capability capability, int defaultValue);

  String getQueryId();

  String getSourceType();

  QueryCache getQueryCache();

  Channel getInputChannel();

  Channel getOutputChannel();

  Channel getErrorChannel();

  void registerQuery(String query, String queryId) throws Exception;

  ObjectInfo[] getObjects(String datasourceType, String datasource, String schemaName) throws Exception;

  ObjectInfo[] getSystemObjects(String datasourceType, String datasource, String schemaName) throws Exception;

  TableInfo[] getTableInfos(String datasourceType, String datasource, String schemaName) throws Exception;

  Object getCapability(Capability capability);

  DataSourceInfo getDataSourceInfo();

  RuleSet getRuleSet();

  void addOperation(QueryOperation operation);

  FunctionResolver getFunctionResolver(TableSource table);

  SourceStatement createStatement() throws Exception;

  TypeConverter getTypeConverter();

  MetadataCache getCache();

  /**
   * The parameter is a raw Class and the result an Object, so callers must cast what they get
   * back.
   */
  Object getService(Class objectType);

  void log(int type, LogContext context, String msg, Object... params);

  Hashtable<String, SchemaTables> getSchemaTables(TableSource table) throws Exception;

  OptimizerSettings getOptimizerSettings();

  int getRowLimit();

  ConnectionContext getRootContext();

  QueryTracker getTracker();
}
