/*
 * Turns a table query against shared links, files and folders into an API endpoint and JSON body,
 * and adjusts result columns. buildEndpoint requires filters on three tables, finds the templates
 * for the table's endpoint group and operation, and resolves them with the current filters.
 * buildJsonBody maps each filter to a JSON path and then adds path, recursive and include_deleted
 * values for the file, folder and deleted-resource tables. includeColumn hides or rewrites
 * link-table columns depending on the operation before handing off to the base class.
 */
package RalriLia;

import dropboxcore.ColumnInfo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;

public class SharedLinkQuery extends TableQuery
{

    /**
     * Controls the recursive value sent in the JSON body; until set it is false.
     */
    void setRecursive(boolean recursive)
    {
        this.recursive = recursive;
    }

    @Override
    public String buildEndpoint()
        throws TaggedException
    {
        // Only checks that some filter exists, not that the named filter is among them.
        if(StringUtils.equalsIgnoreCase("FolderSharedMembers", tableName) && filters.size() == 0)
            throw ErrorFactory.requiredFilter(null, "FolderId");
        if(StringUtils.equalsIgnoreCase("FileSharedMembers", tableName) && filters.size() == 0)
            throw ErrorFactory.requiredFilter(null, "FileId");
        if(StringUtils.equalsIgnoreCase("SharedLinkMetadata", tableName) && filters.size() == 0)
            throw ErrorFactory.requiredFilter(null, "Url");
        // Endpoint templates are keyed first by the table's endpoint group, then by operation
        // name.
        return resolveEndpoint(resolveTemplates(table.getEndpointGroup()));
    }

    private String[] resolveTemplates(String group)
        throws TaggedException
    {
        EndpointRegistry.initEndpoints();
        // The group name is passed through toLowerRoot before lookup. A group that has no template
        // for the current operation raises an "is not supported" error.
        String templates[] = EndpointRegistry.endpoints.get(StringUtils.toLowerRoot(group)).get(QueryHelper.operationName(operation));
        if(templates == null)
            throw ErrorFactory.create("{0} is not supported by this table.", new Object[] {
                QueryHelper.operationName(operation)
            });
        else
            return templates;
    }

    private String resolveEndpoint(String templates[])
        throws TaggedException
    {
        ArrayList<FilterParam> params = new ArrayList<FilterParam>();
        for(Enumeration<String> keys = filters.keys(); keys.hasMoreElements();)
        {
            FilterItem filter = filters.get(keys.nextElement());
            String name;
            // A column's internal name, when set, replaces the filter name in the endpoint
            // parameters.
            if(!StringUtils.isNullOrEmpty(filter.getColumn().getAttribute("other:internalname")))
                name = filter.getColumn().getAttribute("other:internalname");
            else
                name = filter.getName();
            // Each parameter carries the name, value, column name and operator text, which
            // QueryHelper.resolveEndpoint uses to fill the templates.
            params.add(new FilterParam(name, filter.getValue(), filter.getColumn().getName(), filter.getOperator().toString()));
        }

        return QueryHelper.resolveEndpoint(params, templates);
    }

    public String buildJsonBody()
        throws TaggedException
    {
        RequestArgs args = new RequestArgs();
        // The update of a link always sends settings, empty when no settings column is set, since
        // the service requires them.
        if(operation == OperationType.UPDATE && StringUtils.containsValue(new String[] {
    "filelinks", "folderlinks"
}, tableName, true))
            args.set("/json/settings", "{}");
        for(Enumeration<String> keys = filters.keys(); keys.hasMoreElements();)
        {
            FilterItem filter = filters.get(keys.nextElement());
            String filterName = filter.getColumn().getAttribute("other:filtername");
            String internalName = filter.getColumn().getAttribute("other:internalname");
            // The JSON key comes from other:filtername if set, else from other:internalname, else
            // from the filter's own name.
            String name = !StringUtils.isNullOrEmpty(filterName) ? filterName : !StringUtils.isNullOrEmpty(internalName) ? internalName : filter.getName();
            // For the link tables, settings columns go under /json/settings/<name> and skip the
            // formatting below.
            if(StringUtils.containsValue(new String[] {
    "filelinks", "folderlinks"
}, tableName, true) && StringUtils.equalsIgnoreCase(filter.getColumn().getAttribute("other:issettings"), "true"))
            {
                args.set("/json/settings/" + name, filter.getValue(), QueryHelper.optionsForType(filter.getColumn().getDataType(), ArgumentOptions.STRING));
                continue;
            }
            // A TIMESTAMP is reformatted to the service's UTC form, e.g.
            // 2024-01-02T03:04:05Z.
            if(filter.getColumn().getDataType() == Types.TIMESTAMP)
                args.set("/json/" + name, DateTimeUtils.parseDate(filter.getValue(), null).format("yyyy-MM-dd'T'HH:mm:ss'Z'"), QueryHelper.optionsForType(filter.getColumn().getDataType(), ArgumentOptions.STRING));
            else
                args.set("/json/" + name, filter.getValue(), QueryHelper.optionsForType(filter.getColumn().getDataType(), ArgumentOptions.STRING));
        }

        // When nothing else was set for files, folders or deleted resources, an empty path is sent
        // as the raw JSON string "".
        if(StringUtils.isNullOrEmpty(args.toString()) && (StringUtils.equalsIgnoreCase(tableName, "files") || StringUtils.equalsIgnoreCase(tableName, "folders") || StringUtils.equalsIgnoreCase(tableName, "deletedresources")))
            args.set("/json/path", "\"\"", ArgumentOptions.RAW);
        // Because && binds tighter than ||, recursive is added for folders without an id filter,
        // for files with no filters or a parentid filter, and always for deleted resources. The
        // default value is "false".
        if(StringUtils.equalsIgnoreCase(tableName, "folders") && !filters.containsKey("id") || StringUtils.equalsIgnoreCase(tableName, "files") && (filters.size() == 0 || filters.containsKey("parentid")) || StringUtils.equalsIgnoreCase(tableName, "deletedresources"))
            args.set("/json/recursive", StringUtils.toText(getRecursive()).toLowerCase(), ArgumentOptions.RAW);
        if(StringUtils.equalsIgnoreCase(tableName, "deletedresources"))
            args.set("/json/include_deleted", "true", ArgumentOptions.RAW);
        // With no arguments at all, for example a link table with no filters, the body is the
        // literal text "null".
        if(StringUtils.isNullOrEmpty(args.toString()))
            return "null";
        else
            return args.toString();
    }

    private boolean getRecursive()
    {
        return recursive;
    }

    @Override
    public boolean includeColumn(RowContext row, ColumnValue columnValue, ColumnValue outputValue, boolean flag)
        throws TaggedException
    {
        ColumnInfo column = columnValue.column;
        String columnName = column.getName();
        if(StringUtils.containsValue(new String[] {
    "FileLinks", "FolderLinks"
}, tableName, true))
            if(operation == OperationType.SELECT)
            {
                // On SELECT, link tables hide Url, RemoveExpiration and settings columns, and
                // prefix Revision, so "abc" becomes "rev:abc".
                if(StringUtils.containsValue(new String[] {
    "Url", "RemoveExpiration"
}, columnName, true) || StringUtils.equalsIgnoreCase(column.getAttribute("other:issettings"), "true"))
                    return false;
                if(StringUtils.equalsIgnoreCase("Revision", columnName))
                    outputValue.value = "rev:" + outputValue.value;
            } else
            if(operation == OperationType.DELETE)
            {
                // On DELETE, only the Url column is kept for the link tables.
                if(!StringUtils.equalsIgnoreCase("Url", columnName))
                    return false;
            } else
            if(operation == OperationType.UPDATE && StringUtils.containsValue(new String[] {
    "Revision", "FolderPath", "FilePath"
}, columnName, true))
                return false;
        return super.includeColumn(row, columnValue, outputValue, flag);
    }

    private boolean recursive;
}
