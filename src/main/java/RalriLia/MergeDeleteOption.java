/*
 * A merge clause fixed to the delete action, MergeAction.MERGE_DELETE.
 */
package RalriLia;

public class MergeDeleteOption extends MergeClause{
	 public MergeDeleteOption() {
	        super(MergeAction.MERGE_DELETE);
	    }
}
