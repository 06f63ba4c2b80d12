/*
 * Backs a point-of-sale checkout screen. It holds the current order and item, tracks the quantity
 * multiplier for the next item, and exposes one-shot events that the screen observes to open
 * dialogs and other screens. The user-dialog events are forwarded to a shared implementation. Menu
 * actions run inside launchWithErrorObservable, so any exception thrown in the block is handed to
 * that helper. Flows that need an answer (quantity, confirmation, payment) suspend on
 * callSuspendableEvent until the observer responds.
 */
package br.com.syrotix.viewmodel

import android.app.Activity

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.syrotix.architecture.BaseUserObservableEvents
import br.com.syrotix.architecture.BaseUserObservableEventsImpl
import br.com.syrotix.architecture.Event
import br.com.syrotix.architecture.OptionSelectionConfig
import br.com.syrotix.architecture.OptionSelectionResult
import br.com.syrotix.architecture.ProgressEvent
import br.com.syrotix.architecture.SuspendableEvent
import br.com.syrotix.architecture.UserConfirmation
import br.com.syrotix.architecture.UserInputQueryConfig
import br.com.syrotix.architecture.UserInputQueryResult
import br.com.syrotix.architecture.UserOperationResult
import br.com.syrotix.architecture.asMutableLiveData
import br.com.syrotix.architecture.callSuspendableEvent
import br.com.syrotix.databinding.NonNullLiveData
import br.com.syrotix.extensions.launchWithErrorObservable
import br.com.syrotix.extensions.toFormattedQuantityString
import br.com.syrotix.lib.tipo.TiposComum
import br.com.syrotix.replicador.controle.ControleReplicacaoEnvioRegistro
import br.com.syrotix.replicador.core.ReplicadorSincronoRunnable
import br.com.syrotix.view.CheckoutTypingState

import genericFutura.geral.PedidoCancelamento
import genericFutura.model.pedido.Pedido
import genericFutura.model.pedido.PedidoItem

import kotlinx.coroutines.flow.MutableStateFlow

import kotlin.system.exitProcess

class PDVViewModel : ViewModel(), LifecycleObserver, BaseUserObservableEvents {

    /**
     * Every overridden event property below reads straight from this delegate, so this class keeps
     * no LiveData of its own for confirmations, errors, info, close, input queries, option
     * selection or progress.
     */
    private val delegate : BaseUserObservableEvents = BaseUserObservableEventsImpl()

    override val confirmationEvent: MutableLiveData<SuspendableEvent<String, UserConfirmation>>
        get() = delegate.confirmationEvent

    override val fatalErrorEvent: MutableLiveData<SuspendableEvent<Throwable, Unit>>
        get() = delegate.fatalErrorEvent

    override val errorEvent: MutableLiveData<Event<Throwable>>
        get() = delegate.errorEvent

    override val infoEvent: MutableLiveData<Event<String>>
        get() = delegate.infoEvent

    override val closeEvent: MutableLiveData<Event<Unit>>
        get() = delegate.closeEvent

    override val inputQueryEvent: MutableLiveData<SuspendableEvent<UserInputQueryConfig, UserInputQueryResult>>
        get() = delegate.inputQueryEvent

    override val optionSelectionEvent: MutableLiveData<SuspendableEvent<OptionSelectionConfig, OptionSelectionResult>>
        get() = delegate.optionSelectionEvent

    override val awaitableInfoEvent: MutableLiveData<SuspendableEvent<String, Unit>>
        get() = delegate.awaitableInfoEvent

    override val awaitableErrorEvent: MutableLiveData<SuspendableEvent<Throwable, Unit>>
        get() = delegate.awaitableErrorEvent

    /**
     * Multiplier for the next item, starting at 1.0. Within this class it changes only in
     * openSetNextQuantidade and resetNextQuantidade, and both also rewrite nextQuantidadeText so
     * the value and its label stay in step.
     */
    var nextQuantidade : Double = 1.0

    /**
     * Starts as "x1": 1.0 equals its integer part, so formataQtdeText takes the plain integer
     * path.
     */
    val nextQuantidadeText : MutableLiveData<String> = MutableStateFlow(formataQtdeText(1.0)).asMutableLiveData()

    val pedido : LiveData<Pedido>
        get() = _pedido
    private val _pedido : MutableLiveData<Pedido> = MutableLiveData()

    val pedidoItem : LiveData<PedidoItem>
        get() = _pedidoItem
    private val _pedidoItem : MutableLiveData<PedidoItem> = MutableLiveData()

    /**
     * The payload is the current quantity shown to the user; the suspended result becomes the new
     * nextQuantidade.
     */
    val setNextQuantidadeEvent : MutableLiveData<SuspendableEvent<Double, Double>> = MutableLiveData()

    val drawerNavEvent : MutableLiveData<Event<Unit>> = MutableLiveData()

    val novaVendaEvent : MutableLiveData<Event<Boolean>> = MutableLiveData()

    val sairEvent : MutableLiveData<Event<Unit>> = MutableLiveData()

    val cancelarPedidoEvent : MutableLiveData<Event<PedidoCancelamento.Operacao>> = MutableLiveData()

    val registroEventosEvent: MutableLiveData<Event<Unit>> = MutableLiveData()

    val terminalConfigEditEvent: MutableLiveData<Event<Unit>> = MutableLiveData()

    val impressaoConfigEditEvent: MutableLiveData<Event<Unit>> = MutableLiveData()

    val selecionarClienteEvent: MutableLiveData<Event<Unit>> = MutableLiveData()

    val openClienteCompletoEvent: MutableLiveData<Event<Unit>> = MutableLiveData()

    val openServidorEvent: MutableLiveData<Event<Unit>> = MutableLiveData()

    /**
     * Suspends the caller until the observer supplies the chosen Pedido.
     */
    val pedidoConsultaEvent: MutableLiveData<SuspendableEvent<Unit, Pedido>> = MutableLiveData()

    /**
     * Starts in CODIGO mode.
     */
    val typingState : NonNullLiveData<CheckoutTypingState> = NonNullLiveData(CheckoutTypingState.CODIGO)

    /**
     * The result of this event decides whether openPagamento signals a new sale.
     */
    val pagamentoEvent: MutableLiveData<SuspendableEvent<Unit, UserOperationResult>> = MutableLiveData()

    override val progressEvent: MutableLiveData<Event<ProgressEvent>>
        get() = delegate.progressEvent

    /**
     * Passing null clears the order. openSair and cancelarpedido branch on whether this value is
     * null.
     */
    fun atualizarPedido(novoPedido: Pedido?) {
        _pedido.value = novoPedido
    }

    fun atualizarPedidoItem(novoPedidoItem: PedidoItem?) {
        _pedidoItem.value = novoPedidoItem
    }

    fun getQuantidadeText(quantidade: Double) = formataQtdeText(quantidade)

    fun openPedidoConsulta() {
        launchWithErrorObservable(this) {
            val pedidoSelecionado = pedidoConsultaEvent.callSuspendableEvent(Unit)
        }
    }

    /**
     * Clears both replication registries, then runs a send only if a pending record is found.
     * onFinalizada runs on success, on error and when nothing is pending, so the caller is told
     * the flow ended but not how.
     */
    fun enviarPedido(activity : Activity, onFinalizada : (() -> Unit)? = null){
        with(ControleReplicacaoEnvioRegistro()) {
            clearRegistros()
            clearRegistrosRecalculo()
            if (BuscaRegistroPendente()) {
                // The callback is set before execute so the replication run can report back to it.
                setOnFinalizada(object : ReplicadorSincronoRunnable.ReplicacaoFinalizada{
                    override fun OnSucesso() {
                        onFinalizada?.invoke()
                    }

                    override fun OnErro(pErro: String?) {
                        onFinalizada?.invoke()
                    }
                })
                execute(activity)
            }
            else {
                onFinalizada?.invoke()
            }
        }
    }

    fun openEnviaPreVenda() = Unit

    fun openClientesCompleto() {
        launchWithErrorObservable(this) {
            openClienteCompletoEvent.value = Event(Unit)
        }
    }

    fun openServidor() {
        launchWithErrorObservable(this) {
            openServidorEvent.value = Event(Unit)
        }
    }

    /**
     * Whole values print without decimals: 3.0 gives "x3". Fractional values use
     * toFormattedQuantityString. Any text longer than 6 characters is replaced, so 1234567.0 gives
     * "1234567" (7 chars) and then "x99+".
     */
    fun formataQtdeText(qtde: Double): String {
        val qtdeInt = qtde.toInt()
        val qtdeIntTxt = qtdeInt.toString()
        var qtdeTxt = if(qtde == qtdeInt.toDouble()) qtdeIntTxt
        else qtde.toFormattedQuantityString()
        if (qtdeTxt.length > 6) qtdeTxt = "99+"
        return "x$qtdeTxt"
    }

    fun openPedidoImpressaoMenu() = Unit

    fun openRegistroEventos() {
        launchWithErrorObservable(this) {
            registroEventosEvent.value = Event(Unit)
        }
    }

    fun openTerminalConfigEdit() {
        launchWithErrorObservable(this) {
            terminalConfigEditEvent.value = Event(Unit)
        }
    }

    fun openImpressaoConfigEdit() {
        launchWithErrorObservable(this) {
            impressaoConfigEditEvent.value = Event(Unit)
        }
    }

    fun openConsultaPreVenda() = Unit

    fun openSelecionarCliente() {
        launchWithErrorObservable(this) {
            selecionarClienteEvent.value = Event(Unit)
        }
    }

    /**
     * The current quantity is sent to the observer and the block suspends for the new one. If the
     * event throws, the assignment is skipped and both the value and its label keep their old
     * state.
     */
    fun openSetNextQuantidade() {
        launchWithErrorObservable(this) {
            nextQuantidade = setNextQuantidadeEvent.callSuspendableEvent(nextQuantidade)
            nextQuantidadeText.value = formataQtdeText(nextQuantidade)
        }
    }

    fun resetNextQuantidade() {
        // Skips the LiveData emission when the quantity is already at its default.
        if(nextQuantidade == 1.0) return
        nextQuantidade = 1.0
        nextQuantidadeText.value = formataQtdeText(nextQuantidade)
    }

    fun openLogout() {
        // Ends the process at once with status -1, without the confirmations that openSair asks
        // for.
        exitProcess(-1)
    }

    /**
     * If an order is loaded, the user must first accept losing it, and any answer other than YES
     * stops the flow. A second YES is still needed before sairEvent fires. The actual shutdown is
     * up to the observer.
     */
    fun openSair() {
        launchWithErrorObservable(this) {
            if(pedido.value != null) {
                val confirmacao = confirmationEvent.callSuspendableEvent(
                    "Existe um pedido em edição. Ao finalizar, o pedido será perdido. Deseja continuar?"
                )
                if(confirmacao != UserConfirmation.YES) return@launchWithErrorObservable
            }

            val confirmacaoFinalizar = confirmationEvent.callSuspendableEvent("Deseja finalizar o sistema?")
            if(confirmacaoFinalizar == UserConfirmation.YES) {
                sairEvent.value = Event(Unit)
            }
        }
    }

    /**
     * Picks the cancellation operation from the order status and emits it for the screen to carry
     * out. require throws IllegalArgumentException and error throws IllegalStateException, and
     * either one ends the block with the given message before anything is emitted.
     */
    fun cancelarpedido() {
        launchWithErrorObservable(this) {
            require(pedido.value != null) {
                "Não há nenhum pedido em edição. Selecione um pedido."
            }
            require(pedido.value!!.status != TiposComum.PedidoStatus.CANCELADO) {
                "Este pedido já está cancelado."
            }

            // Worked cases: DIGITACAO or ABERTO map to CANCELAR_PEDIDO and BAIXADO maps to
            // CANCELAR_BAIXA. FATURADO and every other status are rejected.
            val operacao : PedidoCancelamento.Operacao = when(pedido.value!!.status) {
                TiposComum.PedidoStatus.DIGITACAO, TiposComum.PedidoStatus.ABERTO -> {
                    PedidoCancelamento.Operacao.CANCELAR_PEDIDO
                }
                TiposComum.PedidoStatus.FATURADO -> {
                    error("Pedido faturado não pode ser cancelado.")
                }
                TiposComum.PedidoStatus.BAIXADO -> {
                    PedidoCancelamento.Operacao.CANCELAR_BAIXA
                }
                else -> error("Status do pedido não permite cancelamento.")
            }

            cancelarPedidoEvent.value = Event(operacao)
        }
    }

    fun openMenu() {
        launchWithErrorObservable(this) {
            drawerNavEvent.value = Event(Unit)
        }
    }

    fun openPagamento() {
        launchWithErrorObservable(this) {
            executePagamento()
        }
    }

    /**
     * Only a COMPLETED result emits novaVendaEvent (with false); any other result leaves the
     * screen unchanged.
     */
    private fun executePagamento() {
        launchWithErrorObservable(this) {
            val resultado = pagamentoEvent.callSuspendableEvent(Unit)
            if(resultado == UserOperationResult.COMPLETED) {
                novaVendaEvent.value = Event(false)
            }
        }
    }
}
