/*
 * Callbacks for a script thread entering and leaving an executable scope, and for an error raised
 * within it.
 */
package RalriLia;

public interface ExecutionListener {
	
	public void enter(ScriptThread pThread, Executable pScope) throws TaggedException;

	public void leave(ScriptThread pThread, Executable pScope) throws TaggedException;

	public void onError(ScriptThread pThread, Executable pScope, TaggedException pError) throws TaggedException;
}
