/*
 * Dispatches a procedure-call request to one concrete operation, chosen by the operationName value
 * in the request context. execute first initializes the base operation, then createOperation maps
 * the name to a new operation instance. A feature check follows for upload, folder sharing and
 * unsharing, and permanent delete. The request context finally runs the chosen operation with the
 * row callback, and a missing or unknown name ends in a TaggedException before anything runs.
 */
package RalriLia;

/** routes the operation to appropriate Operation */
public class OperationRouter extends BaseOperation implements Operation {
    public OperationRouter() {
    }

    @Override
    public void execute(RequestContext context) throws TaggedException {
        // initialize runs before the lookup and checks, so the base operation is set up from this
        // context even when the name is then rejected.
        initialize(context);
        // A missing or unrecognised name makes createOperation throw, so every operation below is
        // a known one.
        Operation routed = createOperation(context.getString("operationName"));

        // Only these four operation types get a feature check; ShareFolder and UnshareFolder
        // require the same value, 4, and every other operation runs without one.
        if (routed instanceof FileUploadHandler)
            featureCheck.require(2, "UploadFile");
        else if (routed instanceof ShareFolderOperation)
            featureCheck.require(4, "ShareFolder");
        else if (routed instanceof UnshareFolderOperation)
            featureCheck.require(4, "UnshareFolder");
        else if (routed instanceof DeletePermanentlyOperation)
            featureCheck.require(16, "DeletePermanently");

        // The routed operation is handed to the context only after any feature check for its type.
        context.run(routed, rowCallback);
    }

    private Operation createOperation(String aOperationName) throws TaggedException {
        Operation output = null;
        // A null name is rejected before any comparison, so the equals calls below never see null.
        if (aOperationName == null) {
            throw new TaggedException("dropboxadoExecuteOperation", "The procedure call names no operation (operationName is missing).");
        }
        // Names up to DeleteResource are matched case-sensitively with equals, while from
        // RenameResource on equalsIgnoreCase is used. So 'createfolder' is accepted but
        // 'uploadfile' is not.
        if (aOperationName.equals("GetOAuthAccessToken")) {
            // Each match builds a new operation instance, so separate calls share no operation
            // object.
            output = new GetOAuthAccessTokenOperation();
        } else if (aOperationName.equals("GetOAuthAuthorizationURL")) {
            output = new GetOAuthAuthorizationUrlOperation();
        } else if (aOperationName.equals("RefreshOAuthAccessToken")) {
            output = new RefreshOAuthAccessTokenOperation();
        } else if (aOperationName.equals("DownloadFile")) {
            output = new DropboxDownloadFile();
        } else if (aOperationName.equals("UploadFile")) {
            output = new FileUploadHandler();
        } else if (aOperationName.equals("ShareFolder")) {
            output = new ShareFolderOperation();
        } else if (aOperationName.equals("UnshareFolder")) {
            output = new UnshareFolderOperation();
        } else if (aOperationName.equals("CheckJobStatus")) {
            output = new CheckJobStatusOperation();
        } else if (aOperationName.equals("GetSpaceUsage")) {
            output = new GetSpaceUsageOperation();
        } else if (aOperationName.equals("DeletePermanently")) {
            output = new DeletePermanentlyOperation();
        } else if (aOperationName.equals("CopyResource")) {
            output = new CopyResourceOperation();
        }else if (aOperationName.equals("MoveResource")) {
            output = new MoveResourceOperation();
        }else if (aOperationName.equals("UpdateProperties")) {
            output = new FilePropertiesUpdate();
        }  else if (aOperationName.equals("DeleteResource")) {
            output = new DeleteResourceOperation();
        }  else if (aOperationName.equalsIgnoreCase("RenameResource")) {
            output = new RenameResourceOperation();
        }  else if (aOperationName.equalsIgnoreCase("CreateFolder")) {
            output = new CreateFolderCommand();
        }  else if (aOperationName.equalsIgnoreCase("AddSharedFolderMember")) {
            output = new AddFolderMember();
        } else if (aOperationName.equalsIgnoreCase("UpdateSharedFolderMember")) {
            output = new UpdateSharedFolderMemberOperation();
        } else if (aOperationName.equalsIgnoreCase("RemoveSharedFolderMember")) {
            output = new RemoveSharedFolderMemberOperation();
        } else if (aOperationName.equalsIgnoreCase("AddSharedFileMember")) {
            output = new AddSharedFileMemberOperation();
        } else if (aOperationName.equalsIgnoreCase("UpdateSharedFileMember")) {
            output = new ShareFileMemberUpdate();
        } else if (aOperationName.equalsIgnoreCase("RemoveSharedFileMember")) {
            output = new RemoveFileMember();
        } else if (aOperationName.equalsIgnoreCase("SetAccessInheritance")) {
            output = new SetAccessInheritanceOperation();
        } else if (aOperationName.equalsIgnoreCase("SearchFilesAndFolders")) {
            output = new DropboxSearchOperation();
        }

        // No matching name is an error.
        if (output == null) {
            throw new TaggedException("dropboxadoExecuteOperation", "The procedure " + aOperationName + " is not known.");
        }
        return output;
    }

    @Override
    public String getName() {
        return "";
    }
}
