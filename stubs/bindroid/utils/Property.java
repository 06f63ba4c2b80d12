// Stands in for the bindroid binding library (its Property), written from its callers.
package bindroid.utils;

public abstract class Property<T> {

    /** FOCUS: a view's change reaches the binding when the view's focus changes. */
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
