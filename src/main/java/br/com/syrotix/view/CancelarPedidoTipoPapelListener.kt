/*
 * Sends the paper type chosen in a single-choice enum dialog to the cancellation listener. The
 * chosen value must be a ReplicadorConfig.ReplicadorTipoPapel, or the cast throws
 * ClassCastException. Cancelling does nothing.
 */
package br.com.syrotix.view

import futura.android.dialog.EnumSelectorDialog
import futura.android.replicador.br.controle.ReplicadorConfig

import genericFutura.geral.PedidoCancelamento

class CancelarPedidoTipoPapelListener(private val pListener: PedidoCancelamento.TipoPapelListener) : EnumSelectorDialog.OnSingleChoiceSelectionListener {
    override fun onItemSelected(pSelectedItem: Enum<*>) {
        pListener.onSetTipoPapel(pSelectedItem as ReplicadorConfig.ReplicadorTipoPapel)
    }

    override fun onCancel() {
    }
}
