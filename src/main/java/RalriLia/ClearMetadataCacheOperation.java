package RalriLia;

/**
 * coreClearMetadataCache: empties the connection's metadata cache, all of it or one CacheType
 * (Tables, Views, TableColumns, Procedures, ProcedureParameters), optionally for one Name.
 */
public class ClearMetadataCacheOperation implements Operation {

  @Override
  public String getName() {
    return "coreClearMetadataCache";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    String type = context.getAttribute("CacheType");
    String name = context.getAttribute("Name");
    ((ConnectionInitializer) context.getRequiredData("connection")).getMetadataCache()
        .clear(StringUtils.isNullOrEmpty(type) ? null : type, StringUtils.isNullOrEmpty(name) ? null : name);
  }
}
