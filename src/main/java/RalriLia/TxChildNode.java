/*
 * LinkedNodeList of type "TX" at fixed depth 5, whose label, parent and owner all come from the
 * TxNode given at construction.
 */
package RalriLia;

class TxChildNode extends LinkedNodeList {

	private TxNode owner;

	public TxChildNode(TxNode owner) {
		super();
		this.owner = owner;
	}

	@Override
	public String getType() {
		return "TX";
	}

	@Override
	public String getLabel() {
		return owner.getName();
	}

	@Override
	public int getDepth() {
		return 5;
	}

	@Override
	public TxNode getParent() {
		return owner;
	}

	@Override
	public TxNode getOwner() {
		return owner;
	}
}
