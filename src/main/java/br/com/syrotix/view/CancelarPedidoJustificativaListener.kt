/*
 * Passes the justification typed in the cancellation dialog to the cancellation listener;
 * cancelling the dialog does nothing, so no justification is sent.
 */
package br.com.syrotix.view

import genericFutura.dialog.JustificativaCancelamentoDialog
import genericFutura.geral.PedidoCancelamento

class CancelarPedidoJustificativaListener(private val pListener: PedidoCancelamento.JustificativaListener) : JustificativaCancelamentoDialog.Listener {
    override fun onGetJustificativa(pJustificativa: String) {
        pListener.onSetJustificativa(pJustificativa)
    }

    override fun onCancel() {
    }
}
