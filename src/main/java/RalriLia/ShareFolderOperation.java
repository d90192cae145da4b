// TEMPORARY: replaced before merge
package RalriLia;

public class ShareFolderOperation implements Operation {

  @Override
  public String getName() {
    return "ShareFolder";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "ShareFolder is not built yet.");
  }
}
