/*
 * Renames a Dropbox file or folder by posting a move_v2 from Path to a sibling path ending in
 * NewName, then pushes one row with Success set to true.
 */
package RalriLia;

/**
 * Renames the file or folder at Path to NewName: a move within the same folder.
 */
public class RenameResourceOperation extends BaseOperation {

  @Override
  public String getName() {
    return "RenameResource";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    initialize(context);
    String path = context.getInput("Path");
    String newName = context.getInput("NewName");
    if (StringUtils.isNullOrEmpty(path) || StringUtils.isNullOrEmpty(newName)) {
      // If both inputs are missing, the error names only Path.
      throw ErrorFactory.missingInput(context, StringUtils.isNullOrEmpty(path) ? "Path" : "NewName");
    }
    RequestArgs args = new RequestArgs();
    args.set("/json/from_path", path, ArgumentOptions.STRING);
    // For example, "/docs/a.txt" renamed to "b.txt" becomes "/docs/b.txt". A path with no slash
    // has lastIndexOf of -1, which gives the prefix "", so the new path is just "b.txt".
    args.set("/json/to_path", path.substring(0, path.lastIndexOf('/') + 1) + newName, ArgumentOptions.STRING);
    post("https://api.dropboxapi.com/2/files/move_v2", args);
    context.setOutput("Success", "true");
    context.push();
  }
}
