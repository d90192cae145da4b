/*
 * Callbacks for content events: a numeric code, flag arrays, named entries with offset and length,
 * header names, and content data with its size and index.
 */
package RalriLia;

public interface ContentListener
{
    
    public abstract void onCode(int code);
    
    public abstract void onFlags(int index, boolean flags[]);
    
    public abstract void onEntry(String name, int offset, int length, String value, boolean flags[]);
    
    public abstract void onHeaders(String names[], boolean flags[]);
    
    public abstract void onContent(byte data[], String name, long size, int index);
    
}
