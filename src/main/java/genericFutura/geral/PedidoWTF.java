package genericFutura.geral;

import genericFutura.model.pedido.Pedido;

/**
 * The sales order being typed, kept while its screen is left through the drawer.
 */
public class PedidoWTF {

    private static Pedido mPedidoEmDigitacao;

    public static Pedido getPedidoEmDigitacao() {
        return mPedidoEmDigitacao;
    }

    public static void setPedidoEmDigitacao(Pedido pPedido) {
        mPedidoEmDigitacao = pPedido;
    }

    public static boolean existePedidoEmDigitacao() {
        return mPedidoEmDigitacao != null;
    }

    public static void limparPedidoEmDigitacao() {
        mPedidoEmDigitacao = null;
    }
}
