package RalriLia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Base of a REST client: the request's URL, query parameters, headers and body, sent over
 * HttpURLConnection; a JSON reply is read by path ("/json/a/b"). The upload's resume point and the
 * request's outcome are kept in memory.
 */
public abstract class RestClientBase {

  /** The HTTP methods by the number execute takes. */
  private static final String[] METHODS = {"GET", "POST", "DELETE", "HEAD", "PATCH", "PUT"};

  /** Reads a JSON text and the value at a path of it; the path's first step names the root. */
  public static class JsonReader {
    private String input = "";
    private Object root;
    private Object current;

    public void setInput(String input) {
      this.input = input;
      // A new input drops the old tree; until parse runs, find answers null.
      root = null;
      current = null;
    }

    public void parse() {
      root = new JSONTokener(input).nextValue();
      current = root;
    }

    public void setXPath(String path) {
      current = find(path);
      if (current == null) {
        throw new QueryException(600, "The JSON has no value at " + path + ".");
      }
    }

    public Object find(String path) {
      Object node = root;
      String[] steps = path.split("/");
      // "/json/a/b".split("/") gives "", "json", "a", "b". Step 1 names the root, so walking
      // starts at step 2.
      for (int i = 2; i < steps.length && node != null; i++) {
        if (node instanceof JSONObject) {
          node = ((JSONObject) node).opt(steps[i]);
        } else if (node instanceof JSONArray) {
          // An array step must be an index. A non-number becomes -1, which finds nothing.
          node = ((JSONArray) node).opt(StringUtils.toInt(steps[i], -1));
        } else {
          node = null;
        }
      }
      // A JSON null is answered as JSONObject.NULL, not null, so hasJsonPath counts it as present.
      return node;
    }

    public String getValue() {
      // A missing value and JSON null both read as "".
      return current == null || current == JSONObject.NULL ? "" : current.toString();
    }
  }

  protected int fragmentSize;
  protected boolean initialized;
  protected long uploadOffset;
  protected boolean succeeded;
  protected final Vector<NameValue> queryParams = new Vector<NameValue>();
  protected JsonReader json = new JsonReader();

  private String url = "";
  private String contentType = "";
  private String otherHeaders = "";
  private String requestUrl = "";
  private byte[] postData;
  private int mode;
  private String logLevel = "1";

  protected RestClientBase(Object server, Object log) {
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  /** Clears the request and the reply; from here on the client counts as initialized. */
  public void reset() {
    // LogLevel is kept through a reset.
    resetState();
    resetJson();
    url = "";
    contentType = "";
    mode = 0;
    uploadOffset = 0;
    succeeded = false;
    initialized = true;
  }

  /** Gets or sets a property the client itself does not know: URL or LogLevel. */
  protected String config(PropertyDesc desc) {
    if (desc.is("URL")) {
      if (desc.isGet()) {
        return getUrl();
      }
      setUrl(desc.getValue());
    } else if (desc.is("LogLevel")) {
      if (desc.isGet()) {
        return logLevel;
      }
      logLevel = desc.getValue();
    } else {
      // An unknown name throws code 201. A set answers "".
      throw new QueryException(201, "Unknown property.");
    }
    return "";
  }

  protected abstract void uploadFragment(ByteArrayOutputStream data, long totalSize);

  protected abstract void sendRequest(String path, int method, byte[] data, int size, boolean readReply);

  /** Clears what one request set: its URL, query parameters, headers and body. */
  protected void resetState() {
    requestUrl = "";
    queryParams.clear();
    otherHeaders = "";
    postData = null;
  }

  protected void handleError(TextBuffer reply) {
    throw new QueryException(600, reply.getValue());
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public String getContentType() {
    return contentType;
  }

  /** Mode 1 reads a reply as JSON. */
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Puts the digest of the data in digest and its text in result: base64 when raw, else hex. As a
   * header it also goes out with the request as "Digest: id=text".
   */
  protected void computeDigest(String algorithm, String id, ByteArrayOutputStream data, ByteArrayOutputStream digest, boolean header, boolean raw, TextBuffer result) {
    byte[] hash;
    try {
      // "sha1" in any case is mapped to "SHA-1". Other names go to MessageDigest as given, and an
      // unknown one throws code 600.
      hash = MessageDigest.getInstance("sha1".equalsIgnoreCase(algorithm) ? "SHA-1" : algorithm).digest(data.toByteArray());
    } catch (NoSuchAlgorithmException ex) {
      throw new QueryException(ex, 600, QueryException.messageOf(ex));
    }
    digest.reset();
    digest.write(hash, 0, hash.length);
    StringBuilder hex = new StringBuilder();
    for (byte b : hash) {
      // Each byte gives two lowercase hex digits, so the byte -1 gives "ff".
      hex.append(String.format("%02x", b));
    }
    result.set(raw ? Base64.getEncoder().encodeToString(hash) : hex.toString());
    if (header) {
      // Lines are appended, so each digest header adds one until resetState clears them.
      otherHeaders += "Digest: " + id + "=" + result.getValue() + "\r\n";
    }
  }

  /** Header lines ("Name: value" each ended by CRLF) sent with the request. */
  protected void setOtherHeaders(String headers) {
    otherHeaders = headers;
  }

  protected void addQueryParam(String name, String value) {
    queryParams.add(new NameValue(name, value));
  }

  protected void setRequestUrl(String requestUrl) {
    this.requestUrl = requestUrl;
  }

  protected void setPostData(byte[] data, int offset, int length) {
    // The range is copied, so later changes to the caller's array leave the body as it is. Null
    // means no body, and offset and length are then ignored.
    postData = data == null ? null : java.util.Arrays.copyOfRange(data, offset, offset + length);
  }

  /**
   * Sends the request to the base URL with the request URL after it. A status of 400 or more goes
   * to handleError; else, in mode 1, the reply is read as JSON when asked.
   */
  protected void execute(int method, boolean readReply) {
    succeeded = false;
    try {
      // The request URL is joined to the base URL with no separator added.
      HttpURLConnection connection = (HttpURLConnection) new URL(url + requestUrl).openConnection();
      // The method number indexes METHODS: 0 GET, 1 POST, 2 DELETE, 3 HEAD, 4 PATCH, 5 PUT. Any
      // other number throws ArrayIndexOutOfBoundsException.
      connection.setRequestMethod(METHODS[method]);
      if (!contentType.isEmpty()) {
        connection.setRequestProperty("Content-Type", contentType);
      }
      // Lines with no ':' or a leading ':' are skipped, and so is the single empty line of empty
      // headers.
      for (String line : otherHeaders.split("\r\n")) {
        int colon = line.indexOf(':');
        if (colon > 0) {
          connection.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
      }
      if (postData != null) {
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
          out.write(postData);
        }
      }
      int status = connection.getResponseCode();
      String reply;
      // getErrorStream can be null when the server sends no error body; the reply is then "".
      try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
        reply = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
      if (status >= 400) {
        TextBuffer error = new TextBuffer();
        error.set(reply);
        // If an override of handleError returns, the request goes on and counts as succeeded.
        handleError(error);
      }
      succeeded = true;
      // When the reply is not read, the tree of the previous reply stays in json.
      if (readReply && mode == 1 && !reply.isEmpty()) {
        json.setInput(reply);
        json.parse();
      }
    } catch (IOException ex) {
      // Only I/O failures become code 600. A JSON parse error passes through as it is.
      throw new QueryException(ex, 600, QueryException.messageOf(ex));
    }
  }

  /** A failed upload starts again from its beginning. */
  protected void deleteResumeFile() {
    uploadOffset = 0;
  }

  /** Forgets how the last request ended. */
  protected void clearStateFile() {
    succeeded = false;
  }

  protected void resetJson() {
    json = new JsonReader();
  }

  /** The value at the path last set. */
  protected String getJsonValue() {
    return json.getValue();
  }

  /** Moves to the path when the reply has a value there. */
  protected boolean hasJsonPath(String path) {
    // Looking up the path first makes a missing path answer false instead of throwing code 600.
    if (json.find(path) == null) {
      return false;
    }
    json.setXPath(path);
    return true;
  }
}
