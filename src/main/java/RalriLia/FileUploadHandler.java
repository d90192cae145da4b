/*
 * UploadHandler takes the file's bytes from LocalFilePath, else from a Content stream, else from
 * Content text, and builds the upload's JSON argument from the other inputs. The argument goes
 * ASCII-escaped beside the bytes as the body of a post, response fields are mapped to output
 * columns through their other:internalname attribute, and onRecord pushes one row per record with
 * Success set.
 */
package RalriLia;

import dropboxcore.ColumnInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * Uploads a local file (LocalFilePath) or the Content, text or a stream, given with a FileName into
 * the folder Path, through the content host's files/upload, and pushes the new file's metadata.
 */
public class FileUploadHandler implements ResponseHandler, Operation {

  @Override
  public String getName() {
    return "UploadFile";
  }

  @Override
  public void execute(RequestContext context) throws TaggedException {
    String localFile = context.getInput("LocalFilePath");
    String content = context.getInput("Content");
    // A stream given for Content is held as an object under the key stream:Content, not as a text
    // input.
    InputStream stream = (InputStream) context.getObject("stream:Content");
    String fileName = context.getInput("FileName");
    byte[] data;
    // LocalFilePath wins when both it and Content are given, and a stream wins over Content text.
    if (!StringUtils.isNullOrEmpty(localFile)) {
      try {
        data = Files.readAllBytes(new File(localFile).toPath());
      } catch (IOException ex) {
        throw new TaggedException("diskio", "The file " + localFile + " cannot be read: " + ex.getMessage(), ex);
      }
      // The local file's name serves when no FileName is given.
      fileName = StringUtils.defaultIfEmpty(fileName, new File(localFile).getName());
    } else if (content != null || stream != null) {
      // FileName is only required here, since content has no name of its own.
      if (StringUtils.isNullOrEmpty(fileName)) {
        throw ErrorFactory.missingInput(context, "FileName");
      }
      try {
        // Text content is sent as its UTF-8 bytes.
        data = stream != null ? stream.readAllBytes() : content.getBytes(StandardCharsets.UTF_8);
      } catch (IOException ex) {
        throw new TaggedException("diskio", "The Content stream cannot be read: " + ex.getMessage(), ex);
      }
    } else {
      throw ErrorFactory.missingInput(context, "LocalFilePath or Content");
    }
    String path = context.getInput("Path");

    RequestArgs args = new RequestArgs();
    // A slash is added only when Path lacks one: Path /docs and FileName a.txt give /docs/a.txt,
    // and an empty Path gives /a.txt.
    args.set("/json/path", (path.endsWith("/") ? path : path + "/") + fileName, ArgumentOptions.STRING);
    args.set("/json/mode", StringUtils.defaultIfEmpty(context.getInput("Mode"), "add"), ArgumentOptions.STRING);
    // The flags default to false and are set RAW rather than STRING, so they go as JSON literals,
    // not quoted text.
    args.set("/json/autorename", StringUtils.toText(StringUtils.toBoolean(context.getInput("AutoRename"), false)), ArgumentOptions.RAW);
    args.set("/json/mute", StringUtils.toText(StringUtils.toBoolean(context.getInput("Mute"), false)), ArgumentOptions.RAW);
    args.set("/json/strict_conflict", StringUtils.toText(StringUtils.toBoolean(context.getInput("StrictConflict"), false)), ArgumentOptions.RAW);
    if (!StringUtils.isNullOrEmpty(context.getInput("ClientModified"))) {
      args.set("/json/client_modified", context.getInput("ClientModified"), ArgumentOptions.STRING);
    }
    if (!StringUtils.isNullOrEmpty(context.getInput("ContentHash"))) {
      args.set("/json/content_hash", context.getInput("ContentHash"), ArgumentOptions.STRING);
    }
    if (!StringUtils.isNullOrEmpty(context.getInput("PropertyGroups"))) {
      // PropertyGroups is inserted as given, so it must already be JSON.
      args.set("/json/property_groups", context.getInput("PropertyGroups"), ArgumentOptions.RAW);
    }

    DropboxApiRequest request = new DropboxApiRequest(context);
    request.setUrl("https://content.dropboxapi.com/2/files/upload");
    // The header takes ASCII only, so other characters go as JSON escapes.
    request.setArgs(EndpointRegistry.escapeUnicode(args.toString()));
    request.setBody(data);
    // Only output columns with an other:internalname attribute are filled, each from that field of
    // the response JSON.
    for (ColumnInfo column : TableInfo.load(getName()).getOutputs()) {
      if (column.getAttribute("other:internalname") != null) {
        request.mapColumn(column.getName(), "/json/" + column.getAttribute("other:internalname"));
      }
    }
    // Registering this object makes send call onRecord for each record of the response.
    request.handlers.add(this);
    request.send("post");
  }

  @Override
  public void onRecord(RequestContext context) throws TaggedException {
    context.setOutput("Success", "true");
    context.push();
  }

  @Override
  public void onRows(ArrayList<Item> rows) {
  }
}
