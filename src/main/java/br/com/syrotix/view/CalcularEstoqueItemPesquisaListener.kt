/*
 * Finishes one synchronous stock replication for a single order item and drives the per-item chain
 * on the activity. On success it copies the queried stock into the item and asks the activity to
 * process the next position. On error it hides the progress indicator, runs onErro and shows a
 * stock-query error.
 */
package br.com.syrotix.view

import br.com.syrotix.genericmodel.R
import br.com.syrotix.replicador.controle.ControleReplicacaoConsultaEstoque
import br.com.syrotix.replicador.core.ReplicadorSincronoRunnable

import futura.android.mensage.br.MensagemView

import genericFutura.model.pedido.PedidoItem

class CalcularEstoqueItemPesquisaListener(
    private val pedidoItem: PedidoItem,
    private val consultaEstoque: ControleReplicacaoConsultaEstoque,
    private val activity: PDVActivity,
    private val pedidoItens: ArrayList<PedidoItem>,
    private val index: Int,
    private val onSucesso: () -> Unit,
    private val onErro: () -> Unit,
) : ReplicadorSincronoRunnable.ReplicacaoFinalizada {
    override fun OnSucesso() {
        pedidoItem.estoque = consultaEstoque.estoque
        // The same callbacks and index + 1 are passed on, so each success moves the walk over
        // pedidoItens forward by exactly one item.
        activity.calcularEstoqueItemPesquisa(pedidoItens, index + 1, onSucesso, onErro)
    }

    override fun OnErro(pErro: String?) {
        activity.hideProgressoRapido()
        onErro.invoke()
        MensagemView.show(activity, activity.getString(R.string.ErroConsultarEstoque), MensagemView.MensageTipo.ERRO)
    }
}
