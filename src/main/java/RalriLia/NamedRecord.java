/*
 * Parses a node by skipping one token and keeping the text of the next token as its label, then
 * letting NodeParser read any suffix. Cloning goes through copyFrom, which carries the label
 * across.
 */
package RalriLia;

public class NamedRecord extends SqlNode
{
	private String label;
	
	public NamedRecord(SqlTokenizer tokens, ParseContext context) throws Exception
	{
		super(context);
		tokens.next();
		this.label = tokens.next().text;
		NodeParser.parseSuffix(this, tokens);
	}
	
	private NamedRecord(ParseContext context)
	{
		super(context);
	}
	
	@Override
	public void accept(NodeVisitor visitor) throws Exception
	{
	}

	public String getLabel()
	{
		return label;
	}
	
	@Override
	public Object clone()
	{
		NamedRecord clone = new NamedRecord(null);
		clone.copyFrom(this);
		return clone;
	}
	
	@Override
	protected void copyFrom(SqlNode that)
	{
		super.copyFrom(that);
		this.label = ((NamedRecord) that).label;
	}
}
