/*
 * Picks the customer of an order by CPF/CNPJ. setup shows the document of the order's current
 * customer, or blank when it has none. It makes the field read-only unless the status is DIGITACAO
 * or ABERTO, so a null order is read-only too. aplicar needs a non-null order from setup: it looks
 * the document up, fails with a message when no customer matches, and otherwise stores the
 * customer id and posts the close event. openCadastroCliente puts the document the register event
 * returns into the field.
 */
package br.com.syrotix.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.syrotix.architecture.BaseUserObservableEvents
import br.com.syrotix.architecture.BaseUserObservableEventsImpl
import br.com.syrotix.architecture.Event
import br.com.syrotix.architecture.SuspendableEvent
import br.com.syrotix.architecture.callSuspendableEvent
import br.com.syrotix.extensions.launchWithErrorObservable
import br.com.syrotix.lib.tipo.TiposComum.PedidoStatus
import genericFutura.bd.cadastro.CadastroDB
import genericFutura.model.pedido.Pedido

class SelecionarClienteViewModel : ViewModel(), BaseUserObservableEvents by BaseUserObservableEventsImpl() {

    val cnpjCpf = MutableLiveData("")
    val isReadOnly = MutableLiveData(false)

    /** Carries the typed document to the register screen, which answers with the saved one. */
    val openCustomerRegisterEvent = MutableLiveData<SuspendableEvent<String, String>>()

    private var pedido: Pedido? = null

    fun setup(pedido: Pedido?) {
        this.pedido = pedido
        val id = pedido?.cadastroInteger ?: 0
        cnpjCpf.value = if (id == 0) "" else CadastroDB().getCadastro(id)?.cnpj_cpf ?: ""
        isReadOnly.value = pedido?.status != PedidoStatus.DIGITACAO && pedido?.status != PedidoStatus.ABERTO
    }

    fun aplicar() = launchWithErrorObservable(this) {
        val cadastro = CadastroDB().getByCnpjCpf(cnpjCpf.value!!)
            ?: error("Nenhum cliente encontrado com o CPF/CNPJ ${cnpjCpf.value}.")
        pedido!!.setCadastroInteger(cadastro.id)
        closeEvent.value = Event(Unit)
    }

    fun openCadastroCliente() = launchWithErrorObservable(this) {
        cnpjCpf.value = openCustomerRegisterEvent.callSuspendableEvent(cnpjCpf.value!!)
    }
}
