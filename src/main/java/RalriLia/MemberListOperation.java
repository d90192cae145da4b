package RalriLia;

import java.util.HashMap;
import java.util.Vector;

/**
 * Lists Dropbox files, folders, links, events, deleted resources and shared
 * members.
 */
public class MemberListOperation extends BaseOperation {

	/**
	 * Each flag selects one branch of processItem, and buildRequest sets at most one of them from
	 * the operation name.
	 */
	private boolean sharedMembersMode;
	private boolean fileMode;
	private boolean folderMode;
	private boolean eventsMode;
	private boolean deletedMode;
	private boolean sharedResourcesMode;
	private HashMap folderIdsByPath;
	private HashMap memberColumns;
	private String previousPageLastUrl;
	private String lastUrl;
	private String nextRowsToken;
	private boolean hasMoreFetched;
	private boolean linksMode;
	private String pathField;

	/**
	 * Initializes the operation.
	 * 
	 * @param context
	 *            The request context.
	 */
	@Override
	public void initialize(RequestContext context) throws TaggedException {
		super.initialize(context);

		// A cursor holding "|" was written by complete() in links mode as "lastUrl|token", so it
		// is split back into the last link URL and the real cursor.
		if (!StringUtils.isNullOrEmpty(cursor) && cursor.contains("|")) {
			// This means it's a link operation.

			String[] parts = StringUtils.split(cursor, "|");
			// previousPageLastUrl keeps the URL of the last link from the previous page, so processItem can
			// skip that link when it comes back at the start of the next page.
			previousPageLastUrl = parts[0];
			cursor = parts[1];
		}

		((SharedLinkQuery) (operation))
				.setRecursive(StringUtils.toBoolean(options.get("IncludeSubDirectories"), false));
	}

	/**
	 * Completes the request and queues the cursor of the next page.
	 */
	@Override
	public void complete() throws TaggedException {
		super.complete();

		// Only the first token seen by processMetadata is queued, so each response queues at most
		// one follow-up request.
		if (nextRowsToken != null) {
			if (linksMode) {
				nextCursors.add(lastUrl + "|" + nextRowsToken);
			} else {
				nextCursors.add(nextRowsToken);
			}
		}
	}

	/**
	 * This method builds the request for this operation.
	 */
	@Override
	public void buildRequest() throws TaggedException {
		options.set("handlekeynotfound", "true");
		folderIdsByPath = new HashMap();

		memberColumns = new HashMap();
		// The ordinals here must match the positions addMemberRow fills: id 0, access 1, object id
		// 2, email 3, type 4.
		memberColumns.put("MemberId", 0);
		memberColumns.put("AccessType", 1);
		if (operationName.equalsIgnoreCase("filesharedmembers")) {
			memberColumns.put("FileId", 2);
		} else {
			memberColumns.put("FolderId", 2);
		}

		memberColumns.put("Email", 3);
		memberColumns.put("MemberType", 4);

		if (operationName.equalsIgnoreCase("filesharedmembers")
				|| operationName.equalsIgnoreCase("foldersharedmembers")) {
			sharedMembersMode = true;
		} else if (operationName.equalsIgnoreCase("files") || operationName.equalsIgnoreCase("filelinks")) {
			fileMode = true;

			if (operationName.equalsIgnoreCase("filelinks")) {
				linksMode = true;
				routeBuilder.setBasePath("/json/links");
			}
		} else if (operationName.equalsIgnoreCase("folders") || operationName.equalsIgnoreCase("folderlinks")) {
			folderMode = true;

			if (operationName.equalsIgnoreCase("folderlinks")) {
				linksMode = true;
				routeBuilder.setBasePath("/json/links");
			}
		} else if (operationName.equalsIgnoreCase("sharedfiles") || operationName.equalsIgnoreCase("sharedfolders")) {
			sharedResourcesMode = true;
		} else if (operationName.equalsIgnoreCase("events")) {
			eventsMode = true;
			routeBuilder.setBasePath("/json/events");
		} else if (operationName.equalsIgnoreCase("deletedresources")) {
			deletedMode = true;
		}

		// Link results are keyed by "pathlower", while the other lists use "displaypath". These
		// are the keys under which skipped folders are recorded in folderIdsByPath.
		if (operationName.equalsIgnoreCase("filelinks") || operationName.equalsIgnoreCase("folderlinks")) {
			pathField = "pathlower";
		} else {
			pathField = "displaypath";
		}

		url = "https://api.dropboxapi.com/2/" + operation.getPath();
		resultPath = EndpointRegistry.resolveResultPath(url);
		httpMethod = "POST";

		String body = ((SharedLinkQuery) (operation)).buildJsonBody();
		options.set("postdata", body);

		// Remove the query string

		url = StringUtils.split(url, "?")[0];

		// A later page replaces the whole body with only the cursor. For non-link lists the URL
		// also gets "/continue", but the link endpoint is called again at the same URL.
		if (!StringUtils.isNullOrEmpty(cursor)) {
			if (!operationName.equalsIgnoreCase("filelinks") && !operationName.equalsIgnoreCase("folderlinks")) {
				url += "/continue";
			}

			options.set("postdata", "{\"cursor\":\"" + cursor + "\"}");
		}

		checkAdminMode();
	}

	/**
	 * Processes a single result item and pushes the matching rows.
	 * 
	 * @param item
	 *            The result item.
	 */
	@Override
	public void processItem(Item item) throws TaggedException {
		// With a member count the member fields come under "result_members_". Without it they sit
		// at the top level, and each lookup below picks the matching pattern.
		boolean hasMemberCount = resultFields.containsKey("result_member_count");

		// Link results have their properties prefixed with links_

		String prefix = linksMode ? "links_" : "";
		if (sharedMembersMode) {
			// Members are read when no count field exists, or when the count is above zero. A
			// missing or non-numeric count reads as 0, so nothing is read.
			if (!resultFields.containsKey("result_member_count")
					|| resultFields.containsKey("result_member_count")
							&& StringUtils.toInt(item.getAttribute("result_member_count"), 0) > 0) {
				String membersPrefix = "result_members_";
				String[] memberIds = hasMemberCount ? item.findAttributes(membersPrefix + "users_*account_id")
						: item.findAttributes("users_*account_id");
				String[] accessTypes = hasMemberCount
						? item.findAttributes(membersPrefix + "users_*access_type_.tag")
						: item.findAttributes("users_*access_type_.tag");
				String[] emails = hasMemberCount ? item.findAttributes(membersPrefix + "users_*email")
						: item.findAttributes("users_*email");
				// The three arrays are sorted on their own and then used at the same index. Row i
				// only pairs a member's id, access type and email if the sorted orders line up.
				StringUtils.sort(memberIds);
				StringUtils.sort(accessTypes);
				StringUtils.sort(emails);
				for (int i = 0; i < memberIds.length; i++) {
					// An id attribute is used only when the result schema declares that exact key.
					// Any other matches are ignored.
					if (resultFields.containsKey(memberIds[i]) && item.getAttribute(memberIds[i]) != null) {
						String memberId = item.getAttribute(memberIds[i]);
						String accessType = item.getAttribute(accessTypes[i]);
						String id;
						// The row carries the file id when the schema has "fileid", and the folder
						// id otherwise.
						if (resultFields.containsKey("fileid")) {
							id = item.getAttribute("fileid");
						} else {
							id = item.getAttribute("folderid");
						}
						addMemberRow(true, memberId, item.getAttribute(emails[i]), accessType, id);
					}
				}

				String[] inviteeAccessTypes = hasMemberCount
						? item.findAttributes(membersPrefix + "invitees_*access_type_.tag")
						: item.findAttributes("invitees_*access_type_.tag");
				String[] inviteeEmails = hasMemberCount ? item.findAttributes(membersPrefix + "invitees_*email")
						: item.findAttributes("invitees_*email");
				StringUtils.sort(inviteeAccessTypes);
				StringUtils.sort(inviteeEmails);
				for (int i = 0; i < inviteeAccessTypes.length; i++) {
					if (resultFields.containsKey(inviteeAccessTypes[i])
							&& item.getAttribute(inviteeAccessTypes[i]) != null) {
						String accessType = item.getAttribute(inviteeAccessTypes[i]);
						String id;
						if (resultFields.containsKey("fileid")) {
							id = item.getAttribute("fileid");
						} else {
							id = item.getAttribute("folderid");
						}
						addMemberRow(false, null, item.getAttribute(inviteeEmails[i]), accessType, id);
					}
				}
			}
		} else if (fileMode && !StringUtils.safeEquals(item.getAttribute(prefix + ".tag"), "file")
				|| folderMode && !StringUtils.safeEquals(item.getAttribute(prefix + ".tag"), "folder")
				|| sharedResourcesMode && StringUtils.isNullOrEmpty(item.getAttribute("id"))) {
			// The item is skipped, but folder ids are kept so files can be
			// given their parent id.

			if (fileMode && resultFields.get(prefix + ".tag") != null
					&& StringUtils.safeEquals(item.getAttribute(prefix + ".tag"), "folder")) {
				// Folders seen while listing files are remembered by path. Later file rows on this
				// page can then look up their ParentId, for example "/a/b.txt" looks up "/a".
				String id = item.getAttribute("id");
				String path = item.getAttribute(pathField);
				folderIdsByPath.put(path, id);
			}
		} else if (eventsMode) {
			if (!StringUtils.isNullOrEmpty(item.getAttribute("timestamp"))) {
				context.push();
			}
		} else if (deletedMode) {
			if (StringUtils.safeEquals(item.getAttribute(".tag"), "deleted")) {
				context.push();
			}
		} else {
			// ParentId is derived only when the caller did not give a parentid input.
			if (fileMode && !operation.getInputs().containsKey("parentid")) {
				String displayPath = item.getAttribute(pathField);
				// A path with no "/" or no display path at all looks up "". If no folder was
				// stored for that path, ParentId is set to null.
				String parentPath = "";
				if (null != displayPath && displayPath.length() > 0) {
					int lastSlash = displayPath.lastIndexOf("/");
					if (lastSlash != -1) {
						parentPath = displayPath.substring(0, lastSlash);
					}
				}
				context.getRowItem().setAttribute("ParentId", (String) folderIdsByPath.get(parentPath));
			}
			if (linksMode) {
				lastUrl = item.getAttribute("url");
				// The per-item "rows@next" value is cleared, so the link row does not carry a
				// paging token.
				item.setAttribute("rows@next", null);

				// Skip the link that ended the previous page.

				if (!StringUtils.safeEquals(previousPageLastUrl, lastUrl)) {
					context.push();
				}
			} else {
				context.push();
			}
		}
	}

	/**
	 * Enables the admin mode for the operations that support it.
	 */
	private void checkAdminMode() throws TaggedException {
		// Admin mode is offered only for "Users" without an id input, and for "SharedFolders" with
		// one. The name match is case sensitive.
		if (StringUtils.safeEquals(operationName, "Users") && !operation.getInputs().containsKey("id")) {
			options.set("supportsAdminMode", "true");
		} else if (StringUtils.safeEquals(operationName, "SharedFolders") && operation.getInputs().containsKey("id")) {
			options.set("supportsAdminMode", "true");
		}
	}

	/**
	 * Add a new shared member row.
	 * 
	 * @param isUser
	 *            if set to <c>true</c> is a user.
	 * @param memberID
	 *            The member identifier.
	 * @param email
	 *            The email address of the member.
	 * @param accessType
	 *            Member's access type.
	 * @param id
	 *            The object identifier.
	 */
	private void addMemberRow(boolean isUser, String memberID, String email, String accessType, String id)
			throws TaggedException {
		// Build the row and add the data.

		Vector rowData = new Vector();
		// Indexes match the ordinals put into memberColumns in buildRequest.
		rowData.add(0,memberID);
		rowData.add(1,accessType);
		rowData.add(2,id);
		rowData.add(3,email);

		// Add the type

		if (isUser) {
			rowData.add(4,"user");
		} else {
			rowData.add(4,"invitee");
		}

		// The column map is set on every row because push() clears the row item afterwards.
		context.getRowItem().setColumns(memberColumns);
		context.getRowItem().setValues(rowData);
		context.push();
	}

	/**
	 * Check to see if more rows are available, if they are, grab the next rows
	 * token.
	 * 
	 * @param metadata
	 *            The metadata.
	 */
	@Override
	public void processMetadata(Item metadata) throws TaggedException {
		// Check to see if we need to grab any more rows.

		if (!hasMoreFetched && StringUtils.toBoolean(metadata.getAttribute("hasMore"), false)) {
			// hasMoreFetched keeps the first token. Later metadata in the same response cannot
			// overwrite it.
			nextRowsToken = metadata.getAttribute("rows@next");
			hasMoreFetched = true;
		}
	}
}
