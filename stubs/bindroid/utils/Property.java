// Stands in for the bindroid binding library (its Property), written from its callers.
package bindroid.utils;

/** A value held by a view; the view reports its own changes through notifyChange. */
public abstract class Property<T> {

    /** FOCUS: a view's change reaches the binding when the view loses focus. */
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
