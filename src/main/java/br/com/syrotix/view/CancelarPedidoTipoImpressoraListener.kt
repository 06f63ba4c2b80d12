/*
 * Sends the printer type chosen in a single-choice enum dialog to the cancellation listener. The
 * chosen value must be a PedidoCancelamento.TipoImpressora, or the cast throws. Cancelling does
 * nothing.
 */
package br.com.syrotix.view

import futura.android.dialog.EnumSelectorDialog

import genericFutura.geral.PedidoCancelamento

class CancelarPedidoTipoImpressoraListener(private val pListener: PedidoCancelamento.TipoImpressoraListener) : EnumSelectorDialog.OnSingleChoiceSelectionListener {
    override fun onItemSelected(pSelectedItem: Enum<*>) {
        pListener.onSetTipoImpressora(pSelectedItem as PedidoCancelamento.TipoImpressora)
    }
    
    override fun onCancel() {
    }
}
