// Stands in for the bindroid binding library (its Property), written from its callers.
package bindroid.utils;

/**
 * A value held by a view, read and written by a binding. The view reports its own changes
 * through notifyChange, which reaches the binding's listener.
 */
public abstract class Property<T> {

    /** When a view's change is handed to the binding: FOCUS, when the view loses focus. */
    public enum OnBlinding {FOCUS}

    private Runnable mOnChange;

    public abstract T getValue();

    public abstract void setValue(T pValue);

    public void setOnChange(Runnable pOnChange) {
        mOnChange = pOnChange;
    }

    protected void notifyChange() {
        if (mOnChange != null)
            mOnChange.run();
    }
}
