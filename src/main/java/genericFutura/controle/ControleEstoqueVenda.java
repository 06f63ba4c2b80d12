/*
 * Checks the quantities about to be sold against the stock of their items, following the stock
 * rule in Parametros, and answers through a listener. Items are grouped by product and their
 * quantities summed; each product short of stock adds one line to a message. With no shortfall
 * onResult is called. Otherwise the BLOQUEIA rule calls onError, and any other rule calls
 * onShowConfirmacao with a listener whose confirmation leads to onResult. onPreExecute always
 * comes first.
 */
package genericFutura.controle;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;

import genericFutura.model.geral.Parametros;
import genericFutura.model.geral.ParametrosTipos;
import genericFutura.model.pedido.Pedido;
import genericFutura.model.pedido.PedidoItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The stock rule of a sale (Parametros.getCalculoEstoqueVenda()): the quantity of each product is
 * compared with the stock of its item (unknown stock counts as none).
 */
public class ControleEstoqueVenda {

    public interface CalculoEstoqueListener {
        void onPreExecute();

        void onShowConfirmacao(CalculoEstoqueConfirmacaoListener pListener, String pMensagem);

        void onResult();

        void onError(String pMensagem);
    }

    public interface CalculoEstoqueConfirmacaoListener {
        void onConfirmacao();
    }

    /**
     * One item about to enter the order. Its quantity is read after onPreExecute, where the caller
     * adds what the order already holds of the product.
     */
    public void calcularEstoque(PedidoItem pItem, Pedido pPedido, CalculoEstoqueListener pListener) {
        // Wraps the single item in a list so it follows the same grouping and rule path as a whole
        // order.
        ArrayList<PedidoItem> itens = new ArrayList<>();
        itens.add(pItem);
        calcularEstoque(itens, pListener);
    }

    /**
     * The items of an order; quantities of the same product are summed.
     */
    public void calcularEstoque(ArrayList<PedidoItem> pItens, final CalculoEstoqueListener pListener) {
        pListener.onPreExecute();
        ParametrosTipos.CalculoEstoqueVendaTipo tipo = Parametros.getInstace().getCalculoEstoqueVenda();
        // A missing rule counts as NAO_CALCULA: nothing is checked and onResult is called at once.
        if (tipo == null || tipo == ParametrosTipos.CalculoEstoqueVendaTipo.NAO_CALCULA) {
            pListener.onResult();
            return;
        }

        // LinkedHashMap keeps products in first-seen order, so the message lines follow the order
        // of the items.
        LinkedHashMap<Integer, Float> quantidades = new LinkedHashMap<>();
        LinkedHashMap<Integer, PedidoItem> itens = new LinkedHashMap<>();
        for (PedidoItem item : pItens) {
            Float quantidade = quantidades.get(item.getProdutoInteger());
            quantidades.put(item.getProdutoInteger(), (quantidade == null ? 0f : quantidade) + item.getQuantidade());
            // When a product appears in several items, the later item replaces the earlier one
            // here, so the stock and description come from the last of them. Example: items of
            // product 7 with 2 and 3 units and stock 4 sum to 5, which is above 4 and gives a
            // message line.
            itens.put(item.getProdutoInteger(), item);
        }
        StringBuilder mensagem = new StringBuilder();
        for (Integer produto : quantidades.keySet()) {
            PedidoItem item = itens.get(produto);
            float estoque = item.getEstoque() == null ? 0f : item.getEstoque();
            if (estoque < quantidades.get(produto)) {
                if (mensagem.length() > 0) {
                    mensagem.append('\n');
                }
                mensagem.append(ApplicationContext.get().getString(R.string.estoque_insuficiente_x
                        , item.getDescricao(), String.valueOf(estoque), String.valueOf(quantidades.get(produto))));
            }
        }

        if (mensagem.length() == 0) {
            pListener.onResult();
        } else if (tipo == ParametrosTipos.CalculoEstoqueVendaTipo.BLOQUEIA) {
            pListener.onError(mensagem.toString());
        } else {
            pListener.onShowConfirmacao(new CalculoEstoqueConfirmacaoListener() {
                @Override
                public void onConfirmacao() {
                    pListener.onResult();
                }
            }, ApplicationContext.get().getString(R.string.estoque_insuficiente_confirmacao, mensagem.toString()));
        }
    }
}
