/*
 * Stores a lock message from the value and quantity lock check in a shared reference, so the
 * caller can read it once the check ends. Success leaves the reference unchanged.
 */
package br.com.syrotix.view

import genericFutura.model.pedido.PedidoItemTravaValorQtde

import kotlin.jvm.internal.Ref

class ValidarTravasValorQuantidadeListener(private val mensagemTrava: Ref.ObjectRef<String>) : PedidoItemTravaValorQtde.PedidoItemTravaValorQtdeListener {
    override fun onSucesso() {
    }

    override fun onTrava(pMsg: String) {
        mensagemTrava.element = pMsg
    }
}
