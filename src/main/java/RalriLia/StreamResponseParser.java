package RalriLia;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes a response as raw bytes: there are no records; the bytes stay in the response.
 */
public class StreamResponseParser implements ResponseParser {

  private final Item metadata = new MutableItem(new DataTree());

  /** The bytes stay in the request's response, so the context is not needed. */
  public StreamResponseParser(RequestContext context) {
  }

  @Override
  public void parse(ApiRequest request) throws TaggedException {
    // Records the body length in bytes, as text, under "size"; each parse overwrites the last
    // value.
    metadata.setAttribute("size", String.valueOf(request.response.getBody().length));
  }

  @Override
  public List<Item> getRecords() {
    // A fresh empty list on every call, since the body is never split into records.
    return new ArrayList<Item>();
  }

  @Override
  public Item getMetadata() {
    return metadata;
  }
}
