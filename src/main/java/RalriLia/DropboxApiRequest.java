/*
 * Shapes an outgoing Dropbox API call and interprets its replies using the request context's
 * properties. addHeaders adds user-selection headers for impersonation, picks the content type
 * from the call kind and host, and adds a path-root header for team resources.
 * createResponseHandler chooses a JSON parser with cursor and field mappings, or a stream parser
 * for file downloads and permanent deletes. handleError turns known error texts into request or
 * bad-request errors before falling back to the base handling.
 */
package RalriLia;

import java.util.Hashtable;

public class DropboxApiRequest extends ApiRequest {

    /**
     * Default for mapping not-found style errors; a handlekeynotfound property in the context
     * overrides it each time handleError runs.
     */
    protected boolean handleKeyNotFound = false;
    
    public DropboxApiRequest() {
    }
    
    public DropboxApiRequest(RequestContext context, boolean handleKeyNotFound) throws TaggedException {
        super(context);
        this.handleKeyNotFound = handleKeyNotFound;
    }

    public DropboxApiRequest(RequestContext context) throws TaggedException {
        super(context);
    }

    /** The arguments of a content call, sent in the Dropbox-API-Arg header. */
    public void setArgs(String args) {
        request.setHeader("Dropbox-API-Arg", args);
    }

    @Override
    public void addHeaders() throws TaggedException {
        // Add impersonation headers as necessary.
        if (StringUtils.toBoolean(requestContext.getProperty("canImpersonate"), false)) {
            // The check reads the context properties, so a missing mode also counts as not "None":
            // with no ImpersonateUserId, a null mode throws just as Admin or User would.
            if (!StringUtils.equalsIgnoreCase(requestContext.getProperty("ImpersonateUserMode"), "None") && 
                 StringUtils.isNullOrEmpty(requestContext.getProperty("ImpersonateUserId"))) {             
                throw ErrorFactory.configurationError("The ImpersonateUserId property is required when ImpersonateUserMode is set to Admin or User.");
            }
            // Mode and user id are read from the settings here, not the properties. In admin mode
            // the admin header is used only when supportsAdminMode is true, otherwise the id goes
            // into the user header; any other mode adds no header.
            if (StringUtils.equalsIgnoreCase(requestContext.getSettings().get("ImpersonateUserMode"), "admin")) {
                if (StringUtils.toBoolean(requestContext.getProperty("supportsAdminMode"), false)) {
                    request.setHeader("Dropbox-API-Select-Admin", requestContext.getSettings().get("ImpersonateUserId"));
                }
                else {
                    request.setHeader("Dropbox-API-Select-User", requestContext.getSettings().get("ImpersonateUserId"));
                }
            }
            else if (StringUtils.equalsIgnoreCase(requestContext.getSettings().get("ImpersonateUserMode"), "user")) {
                    request.setHeader("Dropbox-API-Select-User", requestContext.getSettings().get("ImpersonateUserId"));
            }
        }

        // Team namespace calls get an empty content type, all others JSON.
        String lTeamNamespaceCall = requestContext.getProperty("isTeamNamespaceCall");
        // A team namespace call is checked first, so it gets an empty content type even when its
        // URL is on the content host.
        if (StringUtils.toBoolean(lTeamNamespaceCall, false)) {
            request.setContentType("");
        }
        else if (getUrl() != null && getUrl().startsWith("https://content.")) {
            // The content host takes the file's bytes, or no body, with the arguments in a header.
            request.setContentType("application/octet-stream");
        }
        else {
            request.setContentType("application/json"); 
        }
        
        if (StringUtils.toBoolean(requestContext.getProperty("supportsTeams"), false) && 
            StringUtils.toBoolean(requestContext.getProperty("IncludeTeamResources"), false) && 
            !StringUtils.isNullOrEmpty(requestContext.getProperty("TeamNamespaceID"))) {
            request.setHeader("Dropbox-API-Path-Root", "{\".tag\": \"namespace_id\", \"namespace_id\": \"" + requestContext.getProperty("TeamNamespaceID") + "\"}");
        }
    }

    @Override
    public ResponseParser createResponseHandler() throws TaggedException {
        String lOperationName = requestContext.getProperty("operationname");
        ResponseParser lResponseParser = null;

        boolean lDeleteLink = StringUtils.toBoolean(requestContext.getProperty("isDeleteLinks"), false) && 
                                  StringUtils.equalsIgnoreCase(requestContext.getProperty("_op"), "dropboxadoDelete");
        // Replies are parsed as JSON unless the operation is downloadfile or deletepermanently,
        // the call is not a team namespace call and it is not a link delete. For example,
        // operationname "downloadfile" with neither flag set gives the stream parser, while an
        // empty operation name gives JSON.
        if (lDeleteLink || 
            (StringUtils.isNullOrEmpty(lOperationName) || 
            StringUtils.toBoolean(requestContext.getProperty("isTeamNamespaceCall"), false) || 
            !(StringUtils.equalsIgnoreCase(lOperationName, "downloadfile") ||
              StringUtils.equalsIgnoreCase(lOperationName, "deletepermanently")))) {
            JsonResponseParser lJsonResponseParser = new JsonResponseParser(requestContext, false);

            // Exposes the paging cursor as rows@next and the has_more flag as hasMore.
            lJsonResponseParser.pathMappings.put("/json/cursor", "rows@next");
            lJsonResponseParser.pathMappings.put("/json/has_more", "hasMore");

            // Set the content type to application/json.
            lJsonResponseParser.settings.setContentType("application/json");
            lJsonResponseParser.settings.setFieldRenames(buildFieldRenames());
            lJsonResponseParser.initialize();

            lResponseParser = lJsonResponseParser;
        }
        else {
            lResponseParser = new StreamResponseParser(requestContext);
        }

        return lResponseParser;
    }
    
    /**
     * Flattens nested JSON paths into single field names, so
     * /json/link_permissions/audience_options becomes link_permissions_audience_options; the
     * highlight spans path becomes highlightspans.
     */
    private Hashtable buildFieldRenames() {
        Hashtable lFieldRenamesTable = new Hashtable();
        lFieldRenamesTable.put("/json/links/link_permissions/visibility_policies", 
                               "links_link_permissions_visibility_policies");
        lFieldRenamesTable.put("/json/links/link_permissions/audience_options", 
                               "links_link_permissions_audience_options");
        lFieldRenamesTable.put("/json/link_permissions/visibility_policies", 
                               "link_permissions_visibility_policies");
        lFieldRenamesTable.put("/json/link_permissions/audience_options", 
                               "link_permissions_audience_options");
        
        lFieldRenamesTable.put("/json/matches/highlight_spans", "highlightspans");
        return lFieldRenamesTable;
    }
    
    @Override
    public void handleError(Exception aException) throws TaggedException {
        // Read on each call, so the current context value applies; an absent or unreadable
        // property keeps the field's value.
        handleKeyNotFound = StringUtils.toBoolean(requestContext.getProperty("handlekeynotfound"), handleKeyNotFound);

        // A null exception skips all mapping and goes straight to the base handler.
        if (aException != null) {
            String lErrorDescription = getErrorDescription();
            
            // The not-found texts are checked first, so they win over the other cases and yield a
            // message naming the operation. Pattern mismatches and 409 member or id errors keep
            // the original description, and all three cases apply only while the flag is on.
            if (handleKeyNotFound) {
                // Check if its a not found exception.
                if (lErrorDescription.contains("not_found") || 
                    lErrorDescription.contains("invalid_file")) {
                    throw ErrorFactory.requestError(
                        StringUtils.format("The resource you tried to {0} was not found", 
                                       requestContext.getProperty("operationname")), aException);
                }
                else if (lErrorDescription.contains("did not match pattern")) {
                    throw ErrorFactory.requestError(lErrorDescription, aException);
                }
                else if (response.getStatusCode() == 409 && 
                         (lErrorDescription.contains("not_a_member") || 
                          lErrorDescription.contains("invalid_id"))) {
                    throw ErrorFactory.requestError(lErrorDescription, aException);
                }
            }

            // Bad requests and Dropbox Business errors
            if (response.getStatusCode() == 400 || lErrorDescription.contains("Dropbox Business")) {
                throw ErrorFactory.badRequest(aException, lErrorDescription);
            }
        }
        super.handleError(aException);
    }
}
