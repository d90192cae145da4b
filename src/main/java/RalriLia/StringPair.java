/*
 * Holds a mutable key and value string, both empty at construction and after clear; isComplete is
 * true only when both hold non-empty text.
 */
package RalriLia;

public class StringPair extends BaseEntry
{

    public StringPair()
    {
        key = "";
        value = "";
    }

    public void setKey(String s)
    {
        key = s;
    }

    public void setValue(String s)
    {
        value = s;
    }

    /**
     * True only when both key and value are set.
     */
    public boolean isComplete()
    {
        return !StringUtils.isNullOrEmpty(key) && !StringUtils.isNullOrEmpty(value);
    }

    public void clear()
    {
        key = "";
        value = "";
    }

    private String key;
    private String value;
}
