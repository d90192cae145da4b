package RalriLia;

import org.json.JSONObject;
import org.json.JSONTokener;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request of an operation. It sends with the connection's settings (ProxyServer,
 * ProxyPort, ProxyUser, ProxyPassword, SSLServerCert, Timeout, OAuthAccessToken), parses the
 * response into records and hands each record to the registered handlers.
 */
public class ApiRequest {

  protected RequestContext requestContext;
  protected HttpMessage request = new HttpMessage();
  protected HttpMessage response;
  public final List<ResponseHandler> handlers = new ArrayList<ResponseHandler>();
  private String url;
  private String method = "POST";
  private byte[] body;
  private String resultPath = "/json";
  private String rowPath;
  private final Map<String, String> columnPaths = new LinkedHashMap<String, String>();
  private final Map<String, String> aggregatePaths = new LinkedHashMap<String, String>();
  private OutputStream outputStream;
  private ResponseBuffer capture;
  private IOException failure;
  private ResponseParser parser;

  public ApiRequest() {
  }

  public ApiRequest(RequestContext context) throws TaggedException {
    this.requestContext = context;
  }

  /** Sets the body to send and the URL to send it to. */
  public void setBody(String body, String url) {
    setBody(body);
    this.url = url;
  }

  public void setBody(String body) {
    // A null body sends nothing; text goes out as UTF-8.
    this.body = body == null ? null : body.getBytes(StandardCharsets.UTF_8);
  }

  /** Sets bytes to send as they are, such as the content of an upload. */
  public void setBody(byte[] body) {
    this.body = body;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public void setMethod(String method) {
    // Upper-cased so "post" and "POST" agree and the GET check in exchange matches.
    this.method = method.toUpperCase();
  }

  /** The path of the response that the record names are relative to, such as "/json/entries". */
  public void setResultPath(String resultPath) {
    // Null or empty falls back to "/json", so the result path is never empty.
    this.resultPath = StringUtils.isNullOrEmpty(resultPath) ? "/json" : resultPath;
  }

  public String getResultPath() {
    return resultPath;
  }

  /** The path of the records, when it differs from the result path. */
  public void setRowPath(String rowPath) {
    this.rowPath = rowPath;
  }

  public String getRowPath() {
    // Without its own row path, the records sit at the result path.
    return rowPath == null ? resultPath : rowPath;
  }

  /** Reads a column from the value at an absolute path of each record. */
  public void mapColumn(String column, String path) {
    columnPaths.put(column, path);
  }

  public Map<String, String> getColumnPaths() {
    return columnPaths;
  }

  /** Reads a column as the JSON text of the value at an absolute path, such as an array. */
  public void setAggregate(String column, String path) {
    // Keyed by path, so a second column on the same path replaces the first.
    aggregatePaths.put(path, column);
  }

  /** The columns read as JSON text, by their path. */
  public Map<String, String> getAggregates() {
    return aggregatePaths;
  }

  /** Writes the body of a successful response to the stream instead of keeping it for a capture. */
  public void setOutputStream(OutputStream outputStream) {
    this.outputStream = outputStream;
  }

  public OutputStream getOutputStream() {
    return outputStream;
  }

  /** Keeps a copy of the response body that is not written to the output stream, or of an error. */
  public void setResponseCapture(ResponseBuffer capture) {
    this.capture = capture;
  }

  public void addHeaders() throws TaggedException {
  }

  public ResponseParser createResponseHandler() throws TaggedException {
    JsonResponseParser parser = new JsonResponseParser(requestContext, false);
    parser.initialize();
    return parser;
  }

  /** The service's description of the error: its error summary, its text, or the failure. */
  public String getErrorDescription() {
    if (failure != null) {
      return "The request to " + url + " failed: " + failure.getMessage();
    }
    // Trimmed, so a body of only whitespace counts as empty.
    String text = response.getText().trim();
    // Only a JSON object is searched for error fields; other text is returned as it is.
    if (text.startsWith("{")) {
      JSONObject json = new JSONObject(new JSONTokener(text));
      if (json.has("error_summary")) {
        return json.getString("error_summary");
      }
      if (json.has("error_description")) {
        return json.optString("error") + ": " + json.getString("error_description");
      }
    }
    // With no body the status line stands in, such as "HTTP/1.1 409 Conflict".
    return text.isEmpty() ? response.getStatusLine() : text;
  }

  /** Raises the error of a failed request; a null exception is no error. */
  public void handleError(Exception exception) throws TaggedException {
    if (exception != null) {
      // Without a positive status code the message gets no HTTP prefix.
      String status = response.getStatusCode() > 0 ? "HTTP " + response.getStatusCode() + ": " : "";
      throw new TaggedException("http", status + getErrorDescription(), exception);
    }
  }

  /** The records of the response, and its values outside them. */
  public ResponseParser getParser() {
    return parser;
  }

  /** Sends the request, then parses the response and hands its records to the handlers. */
  public void send(String httpMethod) throws TaggedException {
    if (httpMethod != null) {
      setMethod(httpMethod);
    }
    ConnectionSettings settings = requestContext.getSettings();
    addHeaders();
    // An Authorization header set by addHeaders wins over the token.
    if (request.getHeader("Authorization") == null && !StringUtils.isNullOrEmpty(settings.get("OAuthAccessToken"))) {
      request.setHeader("Authorization", "Bearer " + settings.get("OAuthAccessToken"));
    }
    // A fresh response and failure for each send, so one request can be sent again.
    response = new HttpMessage();
    failure = null;
    LogContext log = ((ConnectionInitializer) requestContext.getRequiredData("connection")).getLog();
    log.logTrace("HTTP", method + " " + url, body == null ? "" : new String(body, StandardCharsets.UTF_8));
    try {
      exchange(settings);
    } catch (IOException ex) {
      failure = ex;
      // handleError throws for any exception, so what follows runs only after an exchange that
      // completed.
      handleError(ex);
    }
    log.logCall("HTTP", method + " " + url, response.getStatusCode(), "status");
    log.logTrace("HTTP", "response", response.getText());
    // Error bodies are captured even when an output stream is set; a successful body goes to the
    // stream or the capture, not both.
    if (capture != null && (outputStream == null || response.getStatusCode() >= 300)) {
      capture.setBytes(response.getBody());
    }
    // Any status of 300 or more raises, 3xx answers included.
    if (response.getStatusCode() >= 300) {
      handleError(new IOException(response.getStatusLine()));
    }
    if (outputStream != null) {
      try {
        // Written before parsing, so the stream gets the body even if parsing then fails.
        outputStream.write(response.getBody());
      } catch (IOException ex) {
        throw new TaggedException("http", "The response of " + url + " cannot be written: " + ex.getMessage(), ex);
      }
    }
    // The parser comes from createResponseHandler, which a subclass may replace.
    parser = createResponseHandler();
    parser.parse(this);
    // A copy, so a handler that changes the parser's list does not disturb this loop.
    ArrayList<Item> records = new ArrayList<Item>(parser.getRecords());
    // Each handler sees every record, then onRows, before the next handler starts.
    for (ResponseHandler handler : handlers) {
      for (Item record : records) {
        Item row = requestContext.getRowItem();
        // Clears the previous record's values so none carry over into this one.
        row.removeAttribute("*");
        for (String name : record.getNames()) {
          row.setAttribute(name, record.getAttribute(name));
        }
        handler.onRecord(requestContext);
      }
      handler.onRows(records);
    }
  }

  private void exchange(ConnectionSettings settings) throws IOException, TaggedException {
    Proxy proxy = Proxy.NO_PROXY;
    if (!StringUtils.isNullOrEmpty(settings.get("ProxyServer"))) {
      // ProxyPort defaults to 80.
      proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(settings.get("ProxyServer"), settings.getInt("ProxyPort", 80)));
    }
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(proxy);
    String proxyUser = settings.get("ProxyUser");
    if (!StringUtils.isNullOrEmpty(proxyUser)) {
      String password = settings.get("ProxyPassword");
      // Answers only proxy challenges; a server challenge gets null, and a missing password is
      // sent empty.
      connection.setAuthenticator(new Authenticator() {
        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
          return getRequestorType() == RequestorType.PROXY
              ? new PasswordAuthentication(proxyUser, password == null ? new char[0] : password.toCharArray()) : null;
        }
      });
    }
    if (connection instanceof HttpsURLConnection && !StringUtils.isNullOrEmpty(settings.get("SSLServerCert"))) {
      trust((HttpsURLConnection) connection, settings.get("SSLServerCert"));
    }
    // Timeout is in seconds, default 60: 30 gives 30000 ms for both connect and read.
    int timeout = settings.getInt("Timeout", 60) * 1000;
    connection.setConnectTimeout(timeout);
    connection.setReadTimeout(timeout);
    connection.setRequestMethod(method);
    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
      connection.setRequestProperty(header.getKey(), header.getValue());
    }
    // GET never sends a body, even when one is set.
    if (body != null && !method.equals("GET")) {
      connection.setDoOutput(true);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body);
      }
    }
    int status = connection.getResponseCode();
    // Header field 0 is the status line.
    response.setStatus(status, connection.getHeaderField(0));
    for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
      // The status line's entry has a null key; names are lower-cased and repeated values joined
      // by commas.
      if (header.getKey() != null) {
        response.setHeader(header.getKey().toLowerCase(), String.join(",", header.getValue()));
      }
    }
    // Bodies of 400 and up come from the error stream, as getInputStream throws for them.
    InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
    // The error stream can be null when there is no body; the response then keeps none.
    if (in != null) {
      try (InputStream stream = in) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        stream.transferTo(bytes);
        response.setBody(bytes.toByteArray());
      }
    }
  }

  /** Accepts any server certificate for "*", else only the given one (PEM text or a file). */
  private static void trust(HttpsURLConnection connection, String certificate) throws IOException, TaggedException {
    X509Certificate expected = null;
    if (!certificate.equals("*")) {
      try {
        // Text holding a BEGIN marker is read as PEM; anything else is taken as a file path.
        byte[] pem = certificate.contains("-----BEGIN") ? certificate.getBytes(StandardCharsets.US_ASCII) : Files.readAllBytes(Paths.get(certificate));
        expected = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(pem));
      } catch (java.security.cert.CertificateException ex) {
        throw new TaggedException("ssl", "The SSLServerCert value is not a certificate: " + ex.getMessage());
      }
    }
    X509Certificate accepted = expected;
    TrustManager manager = new X509TrustManager() {
      public void checkClientTrusted(X509Certificate[] chain, String authType) {
      }

      public void checkServerTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
        // Only the first certificate of the chain is compared with the given one.
        if (accepted != null && !accepted.equals(chain[0])) {
          throw new java.security.cert.CertificateException("The server certificate is not the one SSLServerCert names.");
        }
      }

      public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
      }
    };
    try {
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(null, new TrustManager[] {manager}, null);
      connection.setSSLSocketFactory(context.getSocketFactory());
      connection.setHostnameVerifier((host, session) -> true);
    } catch (java.security.GeneralSecurityException ex) {
      // Raised as IOException so send reports it as a failed request.
      throw new IOException(ex);
    }
  }
}
