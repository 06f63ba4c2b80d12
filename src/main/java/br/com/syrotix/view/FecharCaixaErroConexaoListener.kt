/*
 * Ends the activity's process when the user confirms the connection-error message.
 */
package br.com.syrotix.view

import futura.android.mensage.br.MensagemView

class FecharCaixaErroConexaoListener(private val activity: PDVActivity) : MensagemView.OnMensageClickOK {
    override fun OnClickOK() {
        activity.finalizarProcesso()
    }
}
