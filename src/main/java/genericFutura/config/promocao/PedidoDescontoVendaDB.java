package genericFutura.config.promocao;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;

import genericFutura.model.pedido.Pedido;
import genericFutura.model.pedido.PedidoItem;

/**
 * Sales discounts by quantity (table pedido_desconto_venda: product, minimum quantity, percent).
 */
public class PedidoDescontoVendaDB {

    private static PedidoDescontoVendaDB mInstance;

    public static synchronized PedidoDescontoVendaDB getInstance() {
        if (mInstance == null) {
            mInstance = new PedidoDescontoVendaDB();
        }
        return mInstance;
    }

    /**
     * Gives each item the discount of the highest minimum quantity it reaches for its product;
     * items without such a row keep theirs. Each item's setDesconto recalculates the order.
     */
    public void aplicarDescontoMulti(Pedido pPedido) {
        for (PedidoItem item : pPedido.getPedidoItens()) {
            Cursor cursor = BaseDados.getInstance().select("select percentual from pedido_desconto_venda where fk_produto = ?"
                    + " and quantidade_minima <= ? order by quantidade_minima desc limit 1"
                    , new String[]{String.valueOf(item.getProdutoInteger()), String.valueOf(item.getQuantidade())});
            if (cursor != null) {
                float bruto = item.getQuantidade() * (item.getUnitValor() == null ? 0f : item.getUnitValor());
                item.setDesconto(bruto * cursor.getFloat(0) / 100f);
                cursor.close();
            }
        }
    }
}
