// Stands in for the bindroid binding library (its BindingMode), written from its callers.
package bindroid;

/** TWO_WAY also writes the view's changes back to the source. */
public enum BindingMode {TWO_WAY, ONE_WAY}
