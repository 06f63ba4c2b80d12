/*
 * Connects the fiscal queue config dialog to order cancellation: the chosen config ID goes
 * straight to the cancellation listener, and any exception is shown to the user as an error
 * message.
 */
package br.com.syrotix.view

import futura.android.mensage.br.MensagemView
import futura.android.util.br.FuncoesUteis

import genericFutura.dialog.FilaDocFiscalConfigDialog
import genericFutura.geral.PedidoCancelamento

class CancelarPedidoConfigIdListener(private val pListener: PedidoCancelamento.ConfigListener, private val activity: PDVActivity) : FilaDocFiscalConfigDialog.Listener {
    override fun onGetConfig(pConfigID: Int) {
        pListener.onSetConfigId(pConfigID)
    }

    override fun onErro(pErro: Exception) {
        MensagemView.show(activity, FuncoesUteis.getExceptionMessage(pErro), MensagemView.MensageTipo.ERRO)
    }
}
