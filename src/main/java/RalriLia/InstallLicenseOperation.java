package RalriLia;

/**
 * coreInstallLicense, behind SYS_ACTIVATELICENSE and SYS_INSTALLTRIALLICENSE: always refused. No
 * key is made, nothing is written, and nothing passes it.
 */
public class InstallLicenseOperation implements Operation {

  @Override
  public String getName() {
    return "coreInstallLicense";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    // Every call is refused, whatever the inputs, before anything is read from the context.
    throw new TaggedException(getName(), "Licences cannot be installed or activated with this driver: the request is refused and nothing is written.");
  }
}
