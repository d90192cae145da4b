/*
 * Callbacks for a response's status code and its indexed, named data chunks.
 */
package RalriLia;

public interface ResponseListener
{
    
    public abstract void onStatus(int status);
    
    public abstract void onChunk(int index, String name, byte data[]);
    
}
