/*
 * SQL node holding query text taken from the tokenizer.
 */
package RalriLia;

/**
 * Provide parser support for QUERY syntax.
 * 
 */
public class QueryToken extends SqlNode {

	private String query;

	@Override
	public void accept(NodeVisitor pVisitor) throws Exception {
		// Nothing
	}
	
	public QueryToken(ParseContext pParent) {
		super(pParent);
	}

	public String getQuery() {
		return query;
	}

	public QueryToken(SqlTokenizer pParser, ParseContext pParent) throws Exception {
		super(pParent);
		// The first token is consumed and discarded.
		pParser.next(); 
		final SqlToken token = pParser.next();
		if (token.matches("QUERY")) {
			// If the second token matches QUERY, the third token's text is the query, so X QUERY
			// abc stores abc; otherwise the second token's text is stored.
			this.query = pParser.next().text;
		} else {
			this.query = token.text;
		}
	}

	@Override
	public Object clone() {
		// Clones go through the parent-only constructor, which reads no tokens, and then copy the
		// fields.
		final QueryToken copy = new QueryToken(null);
		copy.copyFrom(this);
		return copy;
	}

	@Override
	protected void copyFrom(SqlNode pOther) {
		super.copyFrom(pOther);
		this.query = ((QueryToken) pOther).query;
	}

}
