package RalriLia;

import java.util.List;

/**
 * Reads a response body into records.
 */
public interface ResponseParser {

  /** Parses the response of the request; the records and metadata are then available. */
  void parse(ApiRequest request) throws TaggedException;

  /**
   * Read after parse, which fills the records.
   */
  List<Item> getRecords();

  /** Values of the response outside its records, such as the paging cursor. */
  Item getMetadata();
}
