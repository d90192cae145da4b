// TEMPORARY: replaced before merge
package RalriLia;

public class FileUploadHandler implements Operation {

  @Override
  public String getName() {
    return "UploadFile";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "UploadFile is not built yet.");
  }
}
