package RalriLia;

import java.util.ArrayList;
import java.util.List;

/**
 * List of entries.
 */
class ItemList extends MimePart {
    /**
     * The entries of the list.
     */
    private List<ListEntry> items;

    /**
     * Creates an empty list.
     */
    public ItemList() {
        super();
        items = new ArrayList<ListEntry>();
    }

    /**
     * Clears all items on the list.
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * Gets the item count.
     *
     * @return The item count.
     */
    public int getItemCount() {
        return items.size();
    }

    /**
     * Adds a new item to the list.
     *
     * @param item The item.
     */
    public void addItem(ListEntry item) {
        items.add(item);
    }

    /**
     * Gets the item at the given index.
     *
     * @param index The index of the item to retrieve.
     * @return The item.
     */
    public ListEntry getItem(int index) {
        // An index outside 0..count-1 throws IndexOutOfBoundsException, as List does.
        return items.get(index);
    }

    /**
     * Sets the item at the given index.
     *
     * @param item  The item.
     * @param index The index to set the item into.
     */
    public void setItem(ListEntry item, int index) {
        // Set replaces an existing item only and cannot append, so the index must already exist.
        items.set(index, item);
    }
}
