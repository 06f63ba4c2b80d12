// Stands in for the bindroid binding library (its BindingMode), written from its callers.
package bindroid;

public enum BindingMode {TWO_WAY, ONE_WAY}
