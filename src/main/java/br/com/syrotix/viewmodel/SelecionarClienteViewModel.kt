package br.com.syrotix.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.syrotix.architecture.BaseUserObservableEvents
import br.com.syrotix.architecture.BaseUserObservableEventsImpl
import br.com.syrotix.architecture.Event
import br.com.syrotix.architecture.SuspendableEvent
import br.com.syrotix.architecture.callSuspendableEvent
import br.com.syrotix.extensions.launchWithErrorObservable
import br.com.syrotix.lib.tipo.TiposComum
import genericFutura.bd.cadastro.CadastroDB
import genericFutura.model.pedido.Pedido

/** Chooses the order's customer by CPF/CNPJ, or registers a new one. */
class SelecionarClienteViewModel : ViewModel(), BaseUserObservableEvents by BaseUserObservableEventsImpl() {

    val cnpjCpf = MutableLiveData("")
    val isReadOnly = MutableLiveData(false)

    /** Carries the typed document to the register screen, which answers with the saved one. */
    val openCustomerRegisterEvent = MutableLiveData<SuspendableEvent<String, String>>()

    private var pedido: Pedido? = null

    /** Shows the order's customer; an order that can no longer change is read-only. */
    fun setup(pedido: Pedido?) {
        this.pedido = pedido
        val cadastroId = pedido?.cadastroInteger
        cnpjCpf.value = if (cadastroId == null || cadastroId == 0) ""
        else CadastroDB().getCadastro(cadastroId)?.cnpj_cpf ?: ""
        isReadOnly.value = pedido == null ||
                (pedido.status != TiposComum.PedidoStatus.DIGITACAO && pedido.status != TiposComum.PedidoStatus.ABERTO)
    }

    /** Sets the customer with the typed CPF/CNPJ on the order and closes. */
    fun aplicar() {
        launchWithErrorObservable(this) {
            val cadastro = CadastroDB().getByCnpjCpf(cnpjCpf.value!!)
                ?: error("Nenhum cliente encontrado com o CPF/CNPJ ${cnpjCpf.value}.")
            pedido!!.setCadastroInteger(cadastro.id)
            closeEvent.value = Event(Unit)
        }
    }

    fun openCadastroCliente() {
        launchWithErrorObservable(this) {
            cnpjCpf.value = openCustomerRegisterEvent.callSuspendableEvent(cnpjCpf.value!!)
        }
    }
}
