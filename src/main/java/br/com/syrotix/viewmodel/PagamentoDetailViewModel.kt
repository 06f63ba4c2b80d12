/*
 * Edits the amount of one payment entry: setup loads a PagamentoEntity into
 * pagamentoEntitySelecionado and seeds valor from it, the view edits valor, and aplicar validates
 * it and copies it back before notifying the caller. The callback and the close event depend on
 * setup having run first. aplicar runs inside a launchWithErrorObservable coroutine, so a failed
 * check stops the remaining steps.
 */
package br.com.syrotix.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.syrotix.architecture.BaseUserObservableEvents
import br.com.syrotix.architecture.BaseUserObservableEventsImpl
import br.com.syrotix.architecture.Event
import br.com.syrotix.architecture.OptionSelectionConfig
import br.com.syrotix.architecture.OptionSelectionResult
import br.com.syrotix.architecture.ProgressEvent
import br.com.syrotix.architecture.SuspendableCallback
import br.com.syrotix.architecture.SuspendableEvent
import br.com.syrotix.architecture.UserConfirmation
import br.com.syrotix.architecture.UserInputQueryConfig
import br.com.syrotix.architecture.UserInputQueryResult
import br.com.syrotix.databinding.NonNullLiveData
import br.com.syrotix.extensions.launchWithErrorObservable
import br.com.syrotix.interactor.PagamentoEntity
import br.com.syrotix.tipo.TipoMovimento

import genericFutura.model.geral.TipoPagamento

class PagamentoDetailViewModel : ViewModel(), BaseUserObservableEvents {
    private val observableEvents = BaseUserObservableEventsImpl()

    /**
     * Starts as an ENTRADA entry with value 0.0 until setup replaces it.
     */
    val pagamentoEntitySelecionado = NonNullLiveData(PagamentoEntity(TipoPagamento(), TipoMovimento.ENTRADA, 0.0))
    /**
     * Amount edited by the view, kept apart from the entity so the entity changes only when
     * aplicar succeeds.
     */
    val valor = NonNullLiveData(0.0)
    var setPagamentoCallback: SuspendableCallback<Unit>? = null

    fun setup(pagamentoEntity: PagamentoEntity, setPagamentoCallback: SuspendableCallback<Unit>) {
        pagamentoEntitySelecionado.value = pagamentoEntity
        this.setPagamentoCallback = setPagamentoCallback
        valor.value = pagamentoEntity.valor
    }

    fun aplicar() {
        launchWithErrorObservable(this) {
            // Zero or negative amounts throw IllegalArgumentException with this message, which is
            // left to launchWithErrorObservable, and the update, callback and close are skipped;
            // for example 0.0 fails while 25.5 passes.
            require(valor.value > 0.0) { "Informe o valor da forma de pagamento." }
            // Updates the entity's amount in place before the callback runs, so the caller is
            // notified only after the new amount is stored.
            pagamentoEntitySelecionado.value.valor = valor.value
            setPagamentoCallback?.invoke(Unit)
            // Close is requested only after the callback returns.
            closeEvent.value = Event(Unit)
        }
    }

    override val progressEvent: MutableLiveData<Event<ProgressEvent>>
        get() = observableEvents.progressEvent

    override val confirmationEvent: MutableLiveData<SuspendableEvent<String, UserConfirmation>>
        get() = observableEvents.confirmationEvent

    override val inputQueryEvent: MutableLiveData<SuspendableEvent<UserInputQueryConfig, UserInputQueryResult>>
        get() = observableEvents.inputQueryEvent

    override val optionSelectionEvent: MutableLiveData<SuspendableEvent<OptionSelectionConfig, OptionSelectionResult>>
        get() = observableEvents.optionSelectionEvent

    override val infoEvent: MutableLiveData<Event<String>>
        get() = observableEvents.infoEvent

    override val awaitableInfoEvent: MutableLiveData<SuspendableEvent<String, Unit>>
        get() = observableEvents.awaitableInfoEvent

    override val errorEvent: MutableLiveData<Event<Throwable>>
        get() = observableEvents.errorEvent

    override val awaitableErrorEvent: MutableLiveData<SuspendableEvent<Throwable, Unit>>
        get() = observableEvents.awaitableErrorEvent

    override val fatalErrorEvent: MutableLiveData<SuspendableEvent<Throwable, Unit>>
        get() = observableEvents.fatalErrorEvent

    override val closeEvent: MutableLiveData<Event<Unit>>
        get() = observableEvents.closeEvent
}
