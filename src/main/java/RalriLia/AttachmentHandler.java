package RalriLia;

/**
 * A message handler told of each attachment before its content is written; it may refuse the
 * attachment by throwing QueryException.
 */
public interface AttachmentHandler extends MessageHandler {

  /**
   * Called once per attachment, before any of its content.
   */
  void onAttachment(String fileName, String contentType, boolean noName, boolean nameChanged, boolean fileRenamed);
}
