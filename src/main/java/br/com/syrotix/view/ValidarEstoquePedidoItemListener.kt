/*
 * Handles the stock check for an item added from search. Before the check it raises the item
 * quantity to include what the order already holds; for example, quantidadeOriginal 2 with 3
 * already ordered checks against 5. Confirmation, success and error each restore
 * quantidadeOriginal before running their callback. quantidadeOriginal must be non-null, since
 * every use asserts it.
 */
package br.com.syrotix.view

import android.content.DialogInterface

import futura.android.mensage.br.MensagemView
import futura.android.util.br.FuncoesUteis

import genericFutura.controle.ControleEstoqueVenda
import genericFutura.model.pedido.PedidoItem

class ValidarEstoquePedidoItemListener(
    private val pedidoItem: PedidoItem,
    private val quantidadeOriginal: Float?,
    private val activity: PDVActivity,
    private val onCancelado: () -> Unit,
    private val onSucesso: () -> Unit,
    private val onEstoqueInsuficiente: ((PedidoItem) -> Unit)?,
) : ControleEstoqueVenda.CalculoEstoqueListener {
    override fun onPreExecute() {
        try {
            //soma a quantidade já lançada no pedido; onResult e onError restauram a quantidade original
            pedidoItem.quantidade = quantidadeOriginal!! + activity.getQuantidadePedidoPesquisa(pedidoItem)
        } catch (e: Exception) {
            // If adding the ordered quantity fails, the original quantity is restored at once and
            // the message shown; this method does not cancel the check itself.
            activity.restaurarQuantidadePedidoItemPesquisa(pedidoItem, quantidadeOriginal!!)
            MensagemView.show(activity, e.message, MensagemView.MensageTipo.ERRO)
        }
    }

    override fun onShowConfirmacao(pListener: ControleEstoqueVenda.CalculoEstoqueConfirmacaoListener, pMsg: String) {
        // Both buttons restore the quantity first. Accepting continues the calculation through
        // onConfirmacao, and declining runs onCancelado.
        FuncoesUteis.Confirmacao(R.string.atencao, pMsg, activity, { _: DialogInterface?, _: Int ->
            activity.restaurarQuantidadePedidoItemPesquisa(pedidoItem, quantidadeOriginal!!)
            pListener.onConfirmacao()
        }, { _: DialogInterface?, _: Int ->
            activity.restaurarQuantidadePedidoItemPesquisa(pedidoItem, quantidadeOriginal!!)
            onCancelado.invoke()
        })
    }

    override fun onResult() {
        activity.restaurarQuantidadePedidoItemPesquisa(pedidoItem, quantidadeOriginal!!)
        onSucesso.invoke()
    }

    override fun onError(pMensagem: String) {
        activity.restaurarQuantidadePedidoItemPesquisa(pedidoItem, quantidadeOriginal!!)
        activity.hideProgressoRapido()
        // If the item is blocked for insufficient stock and onEstoqueInsuficiente is set, the
        // handler gets the item instead of the message. In every other case pMensagem is shown.
        // onCancelado runs afterwards in all cases.
        if (activity.isEstoqueInsuficienteBloqueado(pedidoItem)) if (onEstoqueInsuficiente == null) {
            MensagemView.show(activity, pMensagem, MensagemView.MensageTipo.ERRO)
        } else {
            onEstoqueInsuficiente.invoke(pedidoItem)
        } else MensagemView.show(activity, pMensagem, MensagemView.MensageTipo.ERRO)
        onCancelado.invoke()
    }
}
