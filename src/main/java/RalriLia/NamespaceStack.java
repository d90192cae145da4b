package RalriLia;

import java.util.ArrayList;

/**
 * Keeps track of the namespaces of an element.
 */
class NamespaceStack {

    /** The id of the element. */
    private int elementId;
    /** The namespaces of the element. */
    private ArrayList<String> elementNs = new ArrayList<String>();
    /** The namespaces of the attributes of the element. */
    private ArrayList<String> attributeNs = new ArrayList<String>();
    /** The used namespaces, without duplicates. */
    private ArrayList<String> usedNs = new ArrayList<String>();

    /**
     * Creates a new instance.
     */
    public NamespaceStack() {
        // The element id starts at -1.
        reset();
    }

    /**
     * Resets the stack to allow it to be reused.
     */
    public void reset() {
        usedNs.clear();
        elementId = -1;
        this.elementNs.clear();
        this.attributeNs.clear();
    }

    /**
     * Gets the ID of the element the namespace stack is prepared for.
     * 
     * @return the id of the element for which the stack is poppulated.
     */
    public int getElementId() {
        return this.elementId;
    }

    /**
     * Sets the ID of the element for which the namespace stack is pppulated.
     * 
     * @param elementId
     *            the id of an element.
     */
    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    /**
     * Exports the namespaces to a stack.
     * 
     * @param stack
     *            the namespace stack to export to.
     */
    public void copyTo(NamespaceContext stack) {
        // The stack gets the live lists, not copies.
        stack.setElementNamespaces(elementNs);
        stack.setAttributeNamespaces(attributeNs);
    }

    /**
     * Indicates a match between the element and attribute namespaces and the name.
     * 
     * @param name
     *            Namespace name to that should be checked in one of the stacks.
     * @param matcher
     *            items to use to split up the namespace name string.
     * @return true if the name matches
     */
    public boolean matches(String name, TextBuffer matcher) {
        return NamespaceContext.matches(elementNs, attributeNs, name, matcher);
    }

    /**
     * Indicates if the namespace is currently used.
     * 
     * @param name
     *            Namespace name to that should be checked for an existing namespace.
     * @return true if the namespace is used
     */
    public boolean isUsed(String name) {
        // Look in the items
        TextBuffer matcher = new TextBuffer();
        matcher.set(name);
        for (int i = 0; i < this.usedNs.size(); i++) {
            // Comparison is by content, so a String and a buffer with equal text match.
            if (matcher.contentEquals(this.usedNs.get(i))) {
                // We found the item.
                //
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the number of used namespaces.
     * 
     * @return the current size of the stack.
     */
    public int size() {
        return this.usedNs.size();
    }

    /**
     * Enables the given namespace.
     * 
     * @param name
     *            the namespace to make visible.
     */
    public void use(String name) {
        // Keeps usedNs free of duplicates, so unuse needs to remove only one entry.
        if (!isUsed(name)) {
            usedNs.add(name);
        }
    }

    /**
     * Removes the given namespace.
     * 
     * @param name
     *            namespace to disable.
     */
    public void unuse(String name) {
        // Look in the items
        TextBuffer matcher = new TextBuffer();
        matcher.set(name);
        // Searches from the end and stops at the first match.
        for (int i = this.usedNs.size() - 1; i >= 0; i--) {
            if (matcher.contentEquals(this.usedNs.get(i))) {
                // We found the item.
                //
                this.usedNs.remove(i);
                break;
            }
        }
    }

    /**
     * Populates a string vector with all namespaces stacked up so far.
     * 
     * @param reuse
     *            the existing vector to reuse.
     */
    public void fillInto(ArrayList<String> reuse) {
        // The given list is cleared first, so it ends up holding exactly the used namespaces.
        reuse.clear();
        
        for(int i = 0; i < this.usedNs.size(); i++)
            reuse.add(this.usedNs.get(i));
    }

    @Override
    public String toString() {
        TextBuffer sb = new TextBuffer();
        sb.set("XmlElementId:");
        sb.append(elementId + "");
        sb.append(" UsedNS:");
        sb.append(usedNs.toString());
        sb.append(" EleNS:");
        sb.append(elementNs.toString());
        // attributeNs is not included in the text.
        return sb.getValue();
    }
}
