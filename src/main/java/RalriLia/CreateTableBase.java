/*
 * Keeps the parsed parts of a table definition in private fields. A subclass fills them through
 * the long constructor or by copying another statement with copyFrom. The short constructor leaves
 * every list and expression null and every flag false. Both constructors pass the index generator
 * to the superclass only. As the fields are private, only this class's own code, such as copyFrom,
 * reads them.
 */
package RalriLia;

/**
 * The settings a CREATE TABLE gives beside its name: column definitions, extraction specs,
 * constraints, key columns and types, and comment.
 */
public abstract class CreateTableBase extends SqlStatement {

  private SqlList<AbstractNamedNode> columnDefs;
  private Identifier defaultCreator;
  private Identifier defaultNamespace;
  private SqlList<ExpressionWrapper> extractionSpecs;
  private SqlList<Expression> constraints;
  private boolean isDefault;
  private SqlList<TableRef> keyColumns;
  private SqlList<ColumnRef> keyTypes;
  private boolean deleteOnNull;
  private Expression comment;
  private Expression semanticDatatypePrefix;
  private boolean useUuidAsKey;

  protected CreateTableBase(StatementIndexGenerator generator) {
    super(generator);
  }

  /**
   * Each argument is stored as given, with no copy and no null check.
   */
  protected CreateTableBase(SqlList<AbstractNamedNode> columnDefs, Identifier defaultCreator, Identifier defaultNamespace,
      SqlList<ExpressionWrapper> extractionSpecs, SqlList<Expression> constraints, boolean isDefault, SqlList<TableRef> keyColumns,
      SqlList<ColumnRef> keyTypes, boolean deleteOnNull, Expression comment, Expression semanticDatatypePrefix, boolean useUuidAsKey,
      StatementIndexGenerator generator) {
    super(generator);
    this.columnDefs = columnDefs;
    this.defaultCreator = defaultCreator;
    this.defaultNamespace = defaultNamespace;
    this.extractionSpecs = extractionSpecs;
    this.constraints = constraints;
    this.isDefault = isDefault;
    this.keyColumns = keyColumns;
    this.keyTypes = keyTypes;
    this.deleteOnNull = deleteOnNull;
    this.comment = comment;
    this.semanticDatatypePrefix = semanticDatatypePrefix;
    this.useUuidAsKey = useUuidAsKey;
  }

  @Override
  protected void copyFrom(SqlStatement source) {
    // The superclass's own state is copied before this class's fields.
    super.copyFrom(source);
    // This cast throws ClassCastException when the source is not a CreateTableBase.
    CreateTableBase base = (CreateTableBase) source;
    // References are assigned, so both statements then share the same list and expression objects,
    // and a change made through one shows in the other.
    columnDefs = base.columnDefs;
    defaultCreator = base.defaultCreator;
    defaultNamespace = base.defaultNamespace;
    extractionSpecs = base.extractionSpecs;
    constraints = base.constraints;
    isDefault = base.isDefault;
    keyColumns = base.keyColumns;
    keyTypes = base.keyTypes;
    deleteOnNull = base.deleteOnNull;
    comment = base.comment;
    semanticDatatypePrefix = base.semanticDatatypePrefix;
    useUuidAsKey = base.useUuidAsKey;
  }
}
