package br.com.syrotix.fragment.movimentacao;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import genericFutura.model.pedido.PedidoItem;

/**
 * Aba de itens do pedido: digitacao do item (codigo, quantidade) e a lista dos itens do pedido.
 */
public abstract class AbsPedidoVendaCadastroItensFrag extends Fragment {

    /**
     * Mostra o produto do item em digitacao.
     */
    public abstract void atualizarDataBindingProduto();

    /**
     * Atualiza a lista dos itens do pedido, visivel quando ha itens.
     */
    public abstract void setVisibleCardViewItens();

    /**
     * Descarta o item em digitacao e limpa os campos.
     */
    public abstract void cancelarItem();

    public abstract EditText getEditCodigoBarras();

    /**
     * O item a gravar no proximo gravarItem, no lugar do item em digitacao da activity.
     */
    public abstract void setPedidoItemDigitacao(PedidoItem pPedidoItem);

    /**
     * Adiciona o item ao pedido; com pLerCampos o codigo e a quantidade vem dos campos da tela.
     * pAoFinalizar roda ao fim, com ou sem sucesso.
     */
    public abstract void gravarItem(boolean pLerCampos, Runnable pAoFinalizar);

    /**
     * Chamado quando um produto entra no item em digitacao.
     */
    public abstract void estoqueAutomatico(PedidoItem pPedidoItem) throws Exception;

    public abstract void setEnabled(boolean pEnabled);
}
