// TEMPORARY: replaced before merge
package RalriLia;

public class CheckJobStatusOperation implements Operation {

  @Override
  public String getName() {
    return "CheckJobStatus";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    throw new TaggedException(getName(), "CheckJobStatus is not built yet.");
  }
}
