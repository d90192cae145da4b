/*
 * Query engine that reshapes a statement before it runs and caches what it returns. optimize can
 * expand asterisks, fold constant criteria and flag empty queries, and it reports whether the
 * statement needs re-executing. beforeExecute gathers pooled column values from the first pooled
 * source in the chain and applies them to the statement. execute reuses the stored metadata while
 * the SQL text is unchanged and rebuilds it otherwise. processResult stores each processed result
 * in the connection's metadata cache. These steps share the statement, metadata, result, state and
 * batch fields.
 */
package RalriLia;

import dropboxcore.ResultData;

import java.util.Hashtable;

public class CriteriaQueryEngine extends QueryEngineBase

{
	@Override
	public void processCriteria() throws Exception
	{
		// The criteria are handled here only when the statement has a query block and no recorded
		// error; otherwise the base class handles them.
		if (this.statement.getQueryBlock() != null && this.statement.getError() == null)
		{
			// Without passthrough, markCriteriaLocal runs before removeCriteria, so the criteria
			// are marked before they are taken off the statement.
			if (!this.options.isPassthrough())
			{
				this.markCriteriaLocal();
			}
			this.removeCriteria();
		}
		else
		{
			super.processCriteria();
		}
	}
	
	@Override
	protected void prepare() throws Exception
	{
		// In passthrough mode the metadata is left as it is.
		if (!this.options.isPassthrough())
			this.refreshMetadata();
	}

	@Override
	public void beforeExecute() throws Exception
	{
		super.beforeExecute();

		// Pooled values are only collected outside batch mode and when the statement has one of these parts.
		if (!batch.isActive() && 
			(this.statement.getQueryBlock() != null || this.statement.getGroupBy() != null || this.statement.getOrderBy() != null || this.statement.getJoin() != null || this.statement.getUnion() != null || this.statement.getLimit() != null))
		{
			// Wildcards are resolved on the statement before any pooled values are looked up.
			new WildcardAnalyzer(this.connection).apply(this.statement);
			
			QuerySource querySource = this.getSource();
			Hashtable pooledValues = new Hashtable();
			
			// Follows getNext until it reaches the end of the chain or the first PooledQuery
			// source.
			while (querySource != null)
			{
				if (querySource instanceof PooledQuery)
				{
					try
					{
						// A new PooledQuery is built on the connection; if it fails part way,
						// pooledValues keeps the entries already added.
						PooledQuery pooledQuery = new PooledQuery(this.connection, null);

						ColumnList fromColumns = QueryUtils.getColumns(this.statement.getFrom());
						if (fromColumns != null)
						{
							for (ColumnRef column : (ColumnList<ColumnRef>) fromColumns)
							{
								// Collect the pooled values of each column, keyed by the column name.
								Value[] filterValues = pooledQuery.getPooledValues(column.getSchema(), column.getTable(), column.getColumn(), null);
								// Columns with no pooled values get no entry, so the map can stay
								// empty.
								if (filterValues != null)
									pooledValues.put(column.getColumn(), new ValueSet(filterValues));
							}
						}
					}
					catch (Exception ex)
					{
						// just ignore any error...
					}
					
					// only the first pooled source is used
					break; 
				}
				else
				{
					querySource = querySource.getNext();
				}
			}
			
			// This also runs when no pooled source was found, and then the map it receives is
			// empty.
			new PooledValueApplier(this.connection, pooledValues).apply(this.statement);
		}
	}
	
	@Override
	protected ResultData processResult(ResultData rows) throws Exception
	{
		ResultData processed = super.processResult(rows);
		// The processed rows are cached under the table info and the statement before they are
		// returned.
		this.connection.getMetadataCache().store(this.tableInfo, this.statement, processed);
		return processed;
	}
	
	@Override
	protected ResultData execute() throws Exception
	{
		int rowsToMake = getMaxRows();

		QuerySource querySource = this.getSource();
		
		// Use existing metadata, if it is still valid.
		if (metadata == null || result == null || !StringUtils.safeEquals(metadata.getRequest().getStatement().getSql(), this.statement.getSql()))
		{	
			// New metadata is built when none exists, when no result is held, or when the SQL
			// differs from the SQL the metadata was made for. For example, after optimize swaps in
			// an expanded statement, the SQL text changes and the metadata is rebuilt.
			StatementRequest request = new StatementRequest(this.statement, this.getColumnSpec(), null, null);
			Hashtable properties = new Hashtable();
			
			// Add the dynamic properties
			properties.put("DataMetadata", this.getDataMetadata());
			
			request.setProperties(properties);
		
			metadata = this.createMetadata(querySource, request);
		}
		
		return querySource.fetch(this.metadata, this.parameters, rowsToMake);
	}


	@Override
	public boolean optimize() throws Exception
	{
		boolean needReexecute = false;

		// Save the current value to detect a change later.
		SqlNode oldFrom = this.statement.getFrom();

		this.saveStatement(this.statement);

		// Now do other checks, such as whether to expand asterisk
		boolean shouldExpandAsterisk = this.tableInfo != null && !StringUtils.isNullOrEmpty(this.tableInfo.getName()) && !this.tableInfo.isProcedure() && connection.getBoolean(ConnectionProperty.ExpandAsteriskColumn, false) && !(batch.isActive());
		// Expansion needs a named table that is not a procedure, ExpandAsteriskColumn turned on,
		// and no active batch.
		if (shouldExpandAsterisk)
		{
			SqlStatement expanded = AsteriskExpander.expand(this.statement, this);
			
			// An expanded statement that equals the original is discarded, and the re-execute flag
			// stays unchanged.
			if (!expanded.equals(this.statement))
			{
				needReexecute = true;
				this.setStatement(expanded);
			}
		}

		boolean useCaseSensitive = StringUtils.safeEquals("CaseSensitive", this.options.get("QueryEngineMode"));
		// Case-sensitive evaluation is used only when QueryEngineMode is exactly "CaseSensitive";
		// any other value, or no value, passes false.
		if (this.canEvaluateCriteria(useCaseSensitive))
		{
			Evaluator evaluator = QueryUtils.createEvaluator(this.statement.getQueryBlock().getCriteria(), useCaseSensitive);
			
			// Only BOOLEAN results are folded. A constant condition that evaluates false sets
			// state 2, the same value used for zero-column queries, while one that evaluates true
			// is dropped.
			if (evaluator.getType() == ValueType.BOOLEAN)
			{
				if (!evaluator.evaluate(true))
					state = 2; // the criteria can never be true
				else
				{
					// the criteria are always true, so they are removed
					this.statement.getQueryBlock().setCriteria(null);
					
					this.setStatement(this.statement);
					needReexecute = true;
				}
			}
		}
		
		// Don't query tables with zero columns.
		if (this.statement.getQueryBlock() != null && this.statement.getQueryBlock().getColumnCount() == 0)
			state = 2;
		
		// This is a reference comparison, so only a different FROM node object, not one edited in
		// place, triggers the refresh.
		if (oldFrom != this.statement.getFrom())
		{
			needReexecute = true;
			refreshMetadata();
		}
		
		// The non-short-circuit | makes super.optimize run even when needReexecute is already
		// true.
		return needReexecute | super.optimize();
	}



	@Override
	public boolean canPassCriteria()
	{
		boolean supportNoTable = this.connection.getBoolean(ConnectionProperty.SupportNoTableQuery, false);
		
		// Returns false only outside batch mode, with SupportNoTableQuery off, and when the query
		// block has no table or a system table. A missing query block returns true.
		if (!batch.isActive() && !supportNoTable && this.statement.getQueryBlock() != null &&
			(this.statement.getQueryBlock().getTable() == null ||
			QueryUtils.isSystemTable(this.statement.getQueryBlock().getTable().getName())))
		{
			return false;
		}
		
		return true;
	}
	
	private boolean canEvaluateCriteria (boolean useCaseSensitive)
	{
		// AllowEvaluateCriteria defaults to true, so evaluation stays allowed unless the property
		// turns it off.
		if (!connection.getBoolean(ConnectionProperty.AllowEvaluateCriteria, true))
		{
			return false;
		}
		
		QueryBlock block = this.statement.getQueryBlock();
		
		if (block == null || block.getCriteria() == null)
		{
			return false;
		}

		// Criteria on a table whose source reports isRemote are never folded.
		if (block != null && 
			block.getTable() != null && 
			block.getTable().getSource() != null && 
			block.getTable().getSource().isRemote())
		{
			return false;
		}
	
		if (QueryUtils.canEvaluate(block.getCriteria(), useCaseSensitive))
		{
			return true;
		}
		return false;
	}
}
