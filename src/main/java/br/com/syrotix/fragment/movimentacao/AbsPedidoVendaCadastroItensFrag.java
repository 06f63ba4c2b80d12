package br.com.syrotix.fragment.movimentacao;

import android.widget.EditText;

import genericFutura.model.pedido.PedidoItem;

/**
 * Aba de itens do pedido: digitacao do item (codigo, quantidade) e a lista dos itens do pedido.
 */
public abstract class AbsPedidoVendaCadastroItensFrag extends PedidoVendaCadastroFrag {

    public abstract void atualizarDataBindingProduto();

    public abstract void setVisibleCardViewItens();

    public abstract void cancelarItem();

    public abstract EditText getEditCodigoBarras();

    /**
     * O item a gravar no proximo gravarItem, no lugar do item em digitacao da activity.
     */
    public abstract void setPedidoItemDigitacao(PedidoItem pPedidoItem);

    /**
     * Com pLerCampos o codigo e a quantidade vem dos campos da tela; pAoFinalizar roda ao fim, com
     * ou sem sucesso.
     */
    public abstract void gravarItem(boolean pLerCampos, Runnable pAoFinalizar);

    public abstract void estoqueAutomatico(PedidoItem pPedidoItem) throws Exception;
}
