/*
 * Declares an empty class TipoPagamento, with no fields or methods.
 */
package genericFutura.model.geral;

public class TipoPagamento {
}
