/*
 * Holds the order, whether editing is enabled and the callback to run on return; setup only stores
 * them for the screen to read.
 */
package br.com.syrotix.viewmodel

import androidx.lifecycle.ViewModel
import br.com.syrotix.architecture.SuspendableCallback
import genericFutura.model.pedido.Pedido

class AcrescimosDescontosViewModel : ViewModel() {
    var pedido: Pedido? = null
    var enabled = false
    var retornoCallback: SuspendableCallback<Unit>? = null

    fun setup(pedido: Pedido, enabled: Boolean, retornoCallback: SuspendableCallback<Unit>) {
        this.pedido = pedido
        this.enabled = enabled
        this.retornoCallback = retornoCallback
    }
}
