/*
 * Holds one HTTP message as a header map in insertion order, a status code and status line, and a
 * body as raw bytes. The status code is -1, the status line empty and the body an empty array
 * until they are set, and the setters turn a null line or body back into those empty values.
 */
package RalriLia;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One side of an HTTP exchange: the request to send or the response received. Response header
 * names are kept in lower case.
 */
public class HttpMessage {

  private final Map<String, String> headers = new LinkedHashMap<String, String>();
  private int statusCode = -1;
  private String statusLine = "";
  private byte[] body = new byte[0];

  public void setHeader(String name, String value) {
    // Names are matched exactly, so "Content-Type" and "content-type" would be two entries; the
    // same name replaces its earlier value and keeps its place.
    headers.put(name, value);
  }

  public String getHeader(String name) {
    return headers.get(name);
  }

  public Map<String, String> getHeaders() {
    // The map itself is returned, so changes made through it change this message.
    return headers;
  }

  public void setContentType(String contentType) {
    setHeader("Content-Type", contentType);
  }

  public int getStatusCode() {
    return statusCode;
  }

  public String getStatusLine() {
    return statusLine;
  }

  public void setStatus(int statusCode, String statusLine) {
    this.statusCode = statusCode;
    this.statusLine = statusLine == null ? "" : statusLine;
  }

  public byte[] getBody() {
    return body;
  }

  public void setBody(byte[] body) {
    this.body = body == null ? new byte[0] : body;
  }

  public String getText() {
    // Always decodes as UTF-8, whatever the Content-Type says.
    return new String(body, StandardCharsets.UTF_8);
  }
}
