package RalriLia;

/**
 * Checks a procedure against the ProviderPermissions property of the connection: a bit mask of the
 * guarded procedures that may run. Without the property nothing is restricted.
 */
public class FeatureCheck {

  private final RequestContext context;

  public FeatureCheck(RequestContext context) {
    this.context = context;
  }

  /** Refuses the procedure when ProviderPermissions is set and lacks its bit. */
  public void require(int bit, String procedureName) throws TaggedException {
    String permissions = context.getSettings().get("ProviderPermissions");
    if (StringUtils.isNullOrEmpty(permissions)) {
      return;
    }
    // A value that does not parse counts as 0 and refuses every guarded procedure. With "5", bits
    // 1 and 4 pass, and bit 2 is refused.
    if ((StringUtils.toInt(permissions, 0) & bit) == 0) {
      throw new TaggedException(procedureName, procedureName + " is not permitted by ProviderPermissions.");
    }
  }
}
