package RalriLia;

import java.util.ArrayList;

/**
 * Receives the records of a parsed response: each record while it is the context's row item, and
 * then all of them.
 */
public interface ResponseHandler {

  /**
   * While this runs, the record is the context's row item.
   */
  void onRecord(RequestContext context) throws TaggedException;

  /**
   * Called after every record has been through onRecord.
   */
  void onRows(ArrayList<Item> rows) throws TaggedException;
}
