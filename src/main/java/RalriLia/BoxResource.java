package RalriLia;

/**
 * A file or folder of the Box service as a listing returns it.
 */
public interface BoxResource {

  String getClientCreatedTime();

  String getClientModifiedTime();

  String getExpirationTime();

  String getPurgeTime();

  boolean canDownload();

  String getDownloadUrl();

  String getSharedLinkExpiration();
}
