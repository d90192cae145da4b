package RalriLia;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Builds the request endpoint and JSON body for shared-link and sharing tables, and filters which
 * columns are sent per operation.
 */
public class SharedLinkQuery extends TableQuery
{

    void setRecursive(boolean recursive)
    {
        this.recursive = recursive;
    }

    @Override
    public String buildEndpoint()
        throws ApiException
    {
        // These three tables cannot be listed without a key, so an unfiltered query fails before
        // any endpoint lookup.
        if(TextHelper.equalsIgnoreCase("FolderSharedMembers", tableName) && filters.size() == 0)
            throw QueryErrors.requiredFilter(null, "FolderId");
        if(TextHelper.equalsIgnoreCase("FileSharedMembers", tableName) && filters.size() == 0)
            throw QueryErrors.requiredFilter(null, "FileId");
        if(TextHelper.equalsIgnoreCase("SharedLinkMetadata", tableName) && filters.size() == 0)
            throw QueryErrors.requiredFilter(null, "Url");
        // Endpoint templates are keyed first by the connection's endpoint group, then by operation
        // name.
        String templates[] = resolveColumns(super.connection.getEndpointGroup());
        return buildResult(templates);
    }

    private String[] resolveColumns(String group)
        throws ApiException
    {
        EndpointRegistry.initEndpoints();
        // The registry is initialised on every call before lookup; a group with no entry would
        // fail on the nested get rather than on the null check below.
        String templates[] = EndpointRegistry.endpoints.get(TextHelper.normalize(group)).get(QueryHelper.operationName(super.operation));
        if(templates == null)
            throw QueryErrors.create("{0} is not supported by this table.", new Object[] {
                QueryHelper.operationName(super.operation)
            });
        else
            return templates;
    }

    /**
     * Turns each filter into a parameter for template substitution, preferring the column's
     * internal name over the filter name.
     */
    private String buildResult(String templates[])
        throws ApiException
    {
        ArrayList params = new ArrayList();
        for(Enumeration enumeration = super.filters.keys(); enumeration.hasMoreElements();)
        {
            FilterItem filter = super.filters.get(enumeration.nextElement());
            String name;
            if(!TextHelper.isNullOrEmpty(filter.getColumn().getAttribute("other:internalname")))
                name = filter.getColumn().getAttribute("other:internalname");
            else
                name = filter.getName();
            params.add(new FilterParam(name, filter.getValue(), filter.getColumn().getName(), filter.getOperator().toString()));
        }

        return QueryHelper.resolveEndpoint(params, templates);
    }

    /**
     * Builds the JSON request body from the filters; returns the literal text "null" when no
     * arguments were added.
     */
    public String buildJsonBody()
        throws ApiException
    {
        RequestArgs requestargs = new RequestArgs();
        for(Enumeration enumeration = super.filters.keys(); enumeration.hasMoreElements();)
        {
            FilterItem filter = super.filters.get(enumeration.nextElement());
            String filterName = filter.getColumn().getAttribute("other:filtername");
            String name = !TextHelper.isNullOrEmpty(filterName) ? filterName : filter.getName();
            // For file and folder link tables, settings columns go under /json/settings instead of
            // the top level.
            if(TextHelper.arrayContains(new String[] {
    "filelinks", "folderlinks"
}, super.tableName, true) && TextHelper.equalsIgnoreCase(filter.getColumn().getAttribute("other:issettings"), "true"))
            {
                requestargs.put((new StringBuilder()).append("/json/settings/").append(name).toString(), filter.getValue(), QueryHelper.optionsForType(filter.getColumn().getDataType(), ArgumentOptions.STRING));
                continue;
            }
            // Type 93 (the JDBC TIMESTAMP code) is reformatted to an ISO-style string with a
            // numeric zone offset, e.g. 2024-01-02T03:04:05+0000.
            if(filter.getColumn().getDataType() == 93)
                requestargs.put((new StringBuilder()).append("/json/").append(name).toString(), TextHelper.parseDate(filter.getValue(), null).format("yyyy-MM-dd'T'HH:mm:ssZ"), QueryHelper.optionsForType(filter.getColumn().getDataType(), ArgumentOptions.STRING));
            else
                requestargs.put((new StringBuilder()).append("/json/").append(name).toString(), filter.getValue(), QueryHelper.optionsForType(filter.getColumn().getDataType(), ArgumentOptions.STRING));
        }

        // Listing files, folders or deleted resources with no filters sends an empty path, which
        // here means the root; the value is passed raw so the quotes stay as JSON.
        if(TextHelper.isNullOrEmpty(requestargs.toString()) && (TextHelper.equalsIgnoreCase(super.tableName, "files") || TextHelper.equalsIgnoreCase(super.tableName, "folders") || TextHelper.equalsIgnoreCase(super.tableName, "deletedresources")))
            requestargs.put("/json/path", "\"\"", ArgumentOptions.RAW);
        // Recursive is only sent when listing contents: folders without an id, files without
        // filters or filtered by parent, and always for deleted resources.
        if(TextHelper.equalsIgnoreCase(super.tableName, "folders") && !super.filters.containsKey("id") || TextHelper.equalsIgnoreCase(super.tableName, "files") && (super.filters.size() == 0 || super.filters.containsKey("parentid")) || TextHelper.equalsIgnoreCase(super.tableName, "deletedresources"))
            requestargs.put("/json/recursive", TextHelper.booleanToString(getRecursive()).toLowerCase(), ArgumentOptions.RAW);
        if(TextHelper.equalsIgnoreCase(super.tableName, "deletedresources"))
            requestargs.put("/json/include_deleted", "true", ArgumentOptions.RAW);
        if(TextHelper.isNullOrEmpty(requestargs.toString()))
            return "null";
        else
            return requestargs.toString();
    }

    private boolean getRecursive()
    {
        return recursive;
    }

    /**
     * For file and folder link tables, hides columns the API rejects per operation before falling
     * back to the base rule.
     */
    @Override
    public boolean includeColumn(RowContext row, ColumnValue columnValue, ColumnValue outputValue, boolean flag)
        throws ApiException
    {
        ColumnInfo column = columnValue.column;
        String columnName = column.getName();
        if(TextHelper.arrayContains(new String[] {
    "FileLinks", "FolderLinks"
}, super.tableName, true))
            if(super.operation == OperationType.SELECT)
            {
                // Url and settings columns are inputs only, so a select drops them from the
                // output.
                if(TextHelper.arrayContains(new String[] {
    "Url", "RemoveExpiration"
}, columnName, true) || TextHelper.equalsIgnoreCase(column.getAttribute("other:issettings"), "true"))
                    return false;
                // Revisions are returned with a "rev:" prefix so they can be passed back as a
                // revision path.
                if(TextHelper.equalsIgnoreCase("Revision", columnName))
                    outputValue.value = (new StringBuilder()).append("rev:").append(outputValue.value).toString();
            } else
            if(super.operation == OperationType.DELETE)
            {
                // A delete needs only the Url; every other column is left out.
                if(!TextHelper.equalsIgnoreCase("Url", columnName))
                    return false;
            } else
            if(super.operation == OperationType.UPDATE && TextHelper.arrayContains(new String[] {
    "Revision", "FolderPath", "FilePath"
}, columnName, true))
                return false;
        return super.includeColumn(row, columnValue, outputValue, flag);
    }

    private boolean recursive;
}
