package RalriLia;

/**
 * Receives fetched rows one at a time.
 */
public interface RowCallback {

    /**
     * Called with a single row.
     * 
     * @param row
     *            the row fetched.
     * @throws TaggedException
     *             if an unexpected error occurs.
     */
    public void onRow(Item row) throws TaggedException;

}
