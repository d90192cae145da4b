/*
 * Holds static lookup tables for a REST API. For each lowercase table name and SQL verb, one table
 * gives the endpoint templates, with placeholders in braces. Another table maps each endpoint path
 * to the path of its result data inside the JSON response. initEndpoints must run before
 * resolveResultPath, because the result-path table is only created there and is null until then.
 */
package RalriLia;

import java.util.Hashtable;

public class EndpointRegistry
{
  /**
   * Keyed by table name, then by verb such as SELECT or DELETE. Each array lists alternative
   * templates, the plain listing first where there is one.
   */
  public static Hashtable<String, Hashtable<String, String[]>> endpoints;
  private static Hashtable<String, String> resultPaths;
  private static final Object initLock = new Object();
  
  public static String resolveResultPath(String endpoint) {
    // Drops the query string, then keeps the part after the base URL, so the input is expected to
    // carry that prefix. Example: the base URL plus "users/get_account?account_id=x" resolves to
    // "users/get_account", giving "/json".
    endpoint = StringUtils.split(endpoint, "?")[0];
    endpoint = StringUtils.split(endpoint, "https://api.dropboxapi.com/2/")[1];
    // An unknown endpoint, or one mapped to an empty path, yields "" instead of null.
    return StringUtils.isNullOrEmpty(resultPaths.get(endpoint)) ? "" : resultPaths.get(endpoint);
  }
  
  /**
   * Lazy init under the lock, so a caller never sees the tables while another thread fills them.
   */
  public static void initEndpoints() {
    synchronized (initLock) {
        if (endpoints == null) {
          // Result paths are built first, inside the same lock and null check, so both tables are
          // set up together.
          initResultPaths();
          endpoints = new Hashtable<>();
          Hashtable<String, String[]> users = new Hashtable<>();
          users.put("SELECT", new String[] { "users/get_current_account", "users/get_account?account_id={account_id}" });
          endpoints.put("users", users);
          Hashtable<String, String[]> fileRequests = new Hashtable<>();
          fileRequests.put("SELECT", new String[] { "file_requests/list", "file_requests/get?id={id}" });
          endpoints.put("filerequests", fileRequests);
          Hashtable<String, String[]> files = new Hashtable<>();
          // Single items can be fetched by path or by id; both use get_metadata and differ only in
          // which placeholder fills the path parameter.
          files.put("SELECT", new String[] { "files/list_folder", "files/get_metadata?path={path}", "files/get_metadata?path={id}" });
          
          // DELETE stores only the "files" prefix, not a full endpoint.
          files.put("DELETE", new String[] { "files" });
          endpoints.put("files", files);
          Hashtable<String, String[]> folders = new Hashtable<>();
          folders.put("SELECT", new String[] { "files/list_folder", "files/list_folder?path={path}", "files/get_metadata?path={id}" });

          folders.put("DELETE", new String[] { "files" });
          endpoints.put("folders", folders);
          Hashtable<String, String[]> deletedResources = new Hashtable<>();
          deletedResources.put("SELECT", new String[] { "files/list_folder" });
          endpoints.put("deletedresources", deletedResources);
          Hashtable<String, String[]> sharedFiles = new Hashtable<>();
          sharedFiles.put("SELECT", new String[] { "sharing/get_file_metadata?file={file}", "sharing/list_received_files" });

          endpoints.put("sharedfiles", sharedFiles);
          Hashtable<String, String[]> sharedFolders = new Hashtable<>();
          sharedFolders.put("SELECT", new String[] { "sharing/list_folders", "sharing/get_folder_metadata?shared_folder_id={shared_folder_id}" });

          endpoints.put("sharedfolders", sharedFolders);
          Hashtable<String, String[]> fileLinks = new Hashtable<>();
          fileLinks.put("SELECT", new String[] { "sharing/list_shared_links", "sharing/list_shared_links?path={path}" });
          
          fileLinks.put("INSERT", new String[] { "sharing/create_shared_link_with_settings" });
          fileLinks.put("UPDATE", new String[] { "sharing/modify_shared_link_settings" });
          fileLinks.put("DELETE", new String[] { "sharing/revoke_shared_link" });
          endpoints.put("filelinks", fileLinks);
          Hashtable<String, String[]> folderLinks = new Hashtable<>();
          folderLinks.put("SELECT", new String[] { "sharing/list_shared_links", "sharing/list_shared_links?path={path}" });
          
          folderLinks.put("INSERT", new String[] { "sharing/create_shared_link_with_settings" });
          folderLinks.put("UPDATE", new String[] { "sharing/modify_shared_link_settings" });
          folderLinks.put("DELETE", new String[] { "sharing/revoke_shared_link" });
          endpoints.put("folderlinks", folderLinks);
          Hashtable<String, String[]> folderSharedMembers = new Hashtable<>();
          // The endpoint's shared_folder_id parameter is filled from a placeholder named
          // folder_id.
          folderSharedMembers.put("SELECT", new String[] { "sharing/list_folder_members?shared_folder_id={folder_id}" });
          
          endpoints.put("foldersharedmembers", folderSharedMembers);
          Hashtable<String, String[]> fileSharedMembers = new Hashtable<>();
          fileSharedMembers.put("SELECT", new String[] { "sharing/list_file_members?file={file_id}" });
          
          endpoints.put("filesharedmembers", fileSharedMembers);
          Hashtable<String, String[]> teamEvents = new Hashtable<>();
          teamEvents.put("SELECT", new String[] { "team_log/get_events" });
          endpoints.put("events", teamEvents);
          Hashtable<String, String[]> teamInfo = new Hashtable<>();
          teamInfo.put("SELECT", new String[] { "team/get_info" });
          endpoints.put("teams", teamInfo);
          Hashtable<String, String[]> teamMemberInfo = new Hashtable<>();
          teamMemberInfo.put("SELECT", new String[] { "team/members/list" });
          endpoints.put("teammembers", teamMemberInfo);
          Hashtable<String, String[]> sharedLinkMetadata = new Hashtable<>();
          sharedLinkMetadata.put("SELECT", new String[] { "sharing/get_shared_link_metadata" });
          endpoints.put("sharedlinkmetadata", sharedLinkMetadata);
        } 
      }  }

  /**
   * Keys are endpoint paths without a query string, the form resolveResultPath produces. "/json"
   * points at the response root, while longer paths such as "/json/entries" point at a nested
   * array.
   */
  private static void initResultPaths() {
    resultPaths = new Hashtable<>();
    resultPaths.put("users/get_current_account", "/json");
    resultPaths.put("users/get_account", "/json");
    resultPaths.put("file_requests/list", "/json/file_requests");
    resultPaths.put("file_requests/get", "/json");
    resultPaths.put("files/list_folder", "/json/entries");
    resultPaths.put("sharing/get_file_metadata", "/json");
    resultPaths.put("sharing/list_received_files", "/json/entries");
    resultPaths.put("sharing/get_folder_metadata", "/json");
    resultPaths.put("sharing/list_folders", "/json/entries");
    resultPaths.put("sharing/list_shared_links", "/json");
    resultPaths.put("sharing/list_file_members", "/json");
    resultPaths.put("sharing/list_file_members/batch", "/json");
    resultPaths.put("sharing/list_folder_members", "/json");
    resultPaths.put("files/delete_v2", "/json/metadata");
    resultPaths.put("files/delete_batch", "/json");
    resultPaths.put("files/delete_batch/check", "/json");
    resultPaths.put("team_log/get_events", "/json");
    resultPaths.put("team/get_info", "/json");
    resultPaths.put("team/members/list", "/json/members");
    resultPaths.put("sharing/get_shared_link_metadata", "/json");
  }
  
  /**
   * Keeps printable ASCII from space to tilde and writes every other char as a backslash-u escape
   * with four lowercase hex digits. OR-ing with 0x10000 and dropping the first digit zero-pads the
   * result: char 0xE9 gives "100e9", then "00e9". A surrogate pair is escaped as two separate
   * chars.
   */
  public static String escapeUnicode(String input) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < input.length(); i++) {
      char c = input.charAt(i);
      if (c >= ' ' && c <= '~') {
        b.append(c);
      } else {
        b.append("\\u");
        b.append(Integer.toHexString(0x10000 | c).substring(1));
      } 
    } 
    return b.toString();
  }
}
