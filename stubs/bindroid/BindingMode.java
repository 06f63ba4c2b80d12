// Stands in for the bindroid binding library (its BindingMode), written from its callers.
package bindroid;

public enum BindingMode {
    /** The source's value is shown and the view's changes are written back to the source. */
    TWO_WAY,
    /** The source's value is only shown. */
    ONE_WAY
}
