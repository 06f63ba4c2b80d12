/*
 * Each call to build returns a new PedidoVendaCadastroItensFrag.
 */
package br.com.syrotix.fragment.movimentacao;

public class PedidoVendaCadastroItensFactory {

    public static AbsPedidoVendaCadastroItensFrag build() {
        return new PedidoVendaCadastroItensFrag();
    }
}
