package RalriLia;

public class NamedRecord extends SqlNode
{
	private String label;
	
	public NamedRecord(SqlTokenizer qb, ParseContext uv) throws Exception
	{
		super(uv);
		// The first token is skipped; the second token's text becomes the label.
		qb.next();
		this.label = qb.next().text;
		NodeParser.parseSuffix(this, qb);
	}
	
	private NamedRecord(ParseContext uv)
	{
		super(uv);
	}
	
	/**
	 * Has no child nodes, so visitors are not passed further.
	 */
	@Override
	public void accept(NodeVisitor sis) throws Exception
	{
	}

	public String getLabel()
	{
		return label;
	}
	
	@Override
	public Object clone()
	{
		// A null context is passed; copyFrom then fills every field from the source node.
		NamedRecord r = new NamedRecord(null);
		r.copyFrom(this);
		return r;
	}
	
	@Override
	protected void copyFrom(SqlNode nt)
	{
		super.copyFrom(nt);
		this.label = ((NamedRecord) nt).label;
	}
}
