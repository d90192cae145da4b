/*
 * Carries a create-table statement that also names a target table and a select query, on top of
 * everything the base statement takes. The long constructor forwards all column, key, constraint
 * and naming options to the base class and keeps only the two extra references itself, and clone
 * builds an empty instance that copyFrom then fills.
 */
package RalriLia;

public class CreateTableExtended extends CreateTableBase {

    private TableRef tableName;
    private ColumnRef selectQuery;
    public CreateTableExtended(StatementIndexGenerator aStmtIndexGenerator) {
        super(aStmtIndexGenerator);
    }
    
    public CreateTableExtended(
                      TableRef aCreateTable, 
                      ColumnRef aQuery, 
                      SqlList<AbstractNamedNode> aColumnDefs,
                      Identifier aDefaultCreatorID,
                      Identifier aDefaultNamespaceID,
                      SqlList<ExpressionWrapper> aExtractionSpecs,
                      SqlList<Expression> aConstraints,
                      boolean aIsDefault,
                      SqlList<TableRef> aKeyColumns,
                      SqlList<ColumnRef> aKeyTypes,
                      boolean aDeleteOnNull,
                      Expression aCommentExpr,
                      Expression aSemanticDatatypePrefixExpr,
                      boolean aUseUUIDAsPK,
                      StatementIndexGenerator aStmtIndexGenerator) {
        super(aColumnDefs, aDefaultCreatorID, aDefaultNamespaceID, 
                aExtractionSpecs, aConstraints, aIsDefault, 
                aKeyColumns, aKeyTypes, aDeleteOnNull, 
                aCommentExpr, aSemanticDatatypePrefixExpr, aUseUUIDAsPK, aStmtIndexGenerator);
        tableName = aCreateTable;
        selectQuery = aQuery;
    }
    
    public ColumnRef getSelectQuery() {
        return selectQuery;
    }
    
    public TableRef getTableName() {
        return tableName;
    }

    @Override
    public Object clone()  {
        // The null generator only serves the empty shell; copyFrom then replaces its state with a
        // copy of this statement's.
        CreateTableExtended lClone = new CreateTableExtended(null);
        lClone.copyFrom(this);
        return lClone;
    }
    
    @Override
    protected void copyFrom(SqlStatement aSource) {
        super.copyFrom(aSource);
        // Gives the clone its own table name and query, made by their clone methods, after the
        // base class has copied the shared parts; a null in the source stays null.
        CreateTableExtended lSource = (CreateTableExtended) aSource;
        
        // Copy statement-specific data members
        tableName = ((lSource.tableName == null) ? (null) : ((TableRef) lSource.tableName.clone()));
        selectQuery = ((lSource.selectQuery == null) ? (null) : ((ColumnRef) lSource.selectQuery.clone()));
    }
    
}
