/*
 * Wraps a ResultData, forwarding navigation, close, column metadata, row count and the listener
 * unchanged. Only the two value getters pass their result through sanitize.
 */
package RalriLia;

import dropboxcore.ColumnInfo;
import dropboxcore.ResultData;

/**
 * Wraps a ResultData and returns null in place of infinite or NaN values. 
 */
class NonFiniteSafeWrapper implements ResultData {

    private ResultData delegate;
    
    public NonFiniteSafeWrapper(ResultData delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public boolean next() throws Exception {
        return delegate.next();
    }

    @Override
    public boolean previous() throws Exception {
        return delegate.previous();
    }

    @Override
    public boolean moveTo(int row) throws Exception {
        return delegate.moveTo(row);
    }

    @Override
    public void close() throws Exception {
        delegate.close();
    }

    @Override
    public ColumnInfo[] getColumns() throws Exception {
        return delegate.getColumns();
    }

    @Override
    public Object getValue(int col) throws Exception {
        return sanitize(delegate.getValue(col));
    }

    @Override
    public Object getValueAs(int col, int type) throws Exception {
        return sanitize(delegate.getValueAs(col, type));
    }

    @Override
    public int getColumnCount() {
        return delegate.getColumnCount();
    }

    @Override
    public int getRowCount() throws Exception {
        return delegate.getRowCount();
    }

    @Override
    public void setListener(ResultListener observer) {
        delegate.setListener(observer);
    }

    /**
     * Replaces a Double or Float that is NaN or infinite with null, and returns every other value,
     * including null and other numeric types, as given. For example, Double.NaN and
     * Float.POSITIVE_INFINITY become null while 1.5 passes through. A value that getValueAs has
     * already turned into text is not checked.
     */
    private Object sanitize(Object value) {
        if (value instanceof Double) {
            Double d = (Double) value;
            if (Double.isInfinite(d) || Double.isNaN(d)) {
                return null;
            }
        } else if (value instanceof Float) {
            Float f = (Float) value;
            if (Float.isInfinite(f) || Float.isNaN(f)) {
                return null;
            }
        }
        return value;
    }
}
