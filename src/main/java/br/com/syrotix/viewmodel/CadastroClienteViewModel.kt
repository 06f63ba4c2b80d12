/*
 * Drives customer registration: setup records the starting document, clears the finished flag and
 * launches cadastroSetup through launchWithErrorObservable. The screen ends through voltar or
 * cancelar, which both go through finishCustomerRegister, so customerRegisterCallback is invoked
 * at most once per setup, with either the edited or the original document. configurarTipoPessoa
 * sets cadastro.fisica_juridicaTipo from a typed document, and every event property forwards to
 * one BaseUserObservableEventsImpl.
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
import br.com.syrotix.extensions.launchWithErrorObservable
import br.com.syrotix.lib.tipo.TiposCadastro

import genericFutura.bd.cadastro.CadastroDB
import genericFutura.model.geral.Cadastro

/**
 * A classe fica responsável por todo o contexto de negócio da entrada de cliente.
 */
class CadastroClienteViewModel : ViewModel(), BaseUserObservableEvents {
    /**
     * Shared source of every event; each override below returns this instance's property.
     */
    private val observableEvents = BaseUserObservableEventsImpl()

    var cadastro = Cadastro()
    var cadastroDB = CadastroDB()
    /**
     * Document passed to setup, reported back unchanged when the user cancels.
     */
    private var customerRegisterInitialCnpjCpf: String = ""
    var customerRegisterCallback: SuspendableCallback<String>? = null
    /**
     * Reset by setup and set by finishCustomerRegister, so a later voltar or cancelar cannot
     * report a second result.
     */
    private var customerRegisterFinished = false

    fun setup(cnpjCpf: String, customerRegisterCallback: SuspendableCallback<String>) {
        customerRegisterInitialCnpjCpf = cnpjCpf
        customerRegisterFinished = false
        launchWithErrorObservable(this) {
            cadastroSetup(
                cnpjCpf = cnpjCpf,
                observableEvents = this@CadastroClienteViewModel,
                customerRegisterCallback = customerRegisterCallback,
            )
        }
    }

    fun voltar() {
        // Reports the document currently in cadastro, then emits closeEvent; the close is emitted
        // even if the callback was already invoked.
        finishCustomerRegister(cadastro.cnpj_cpf)
        closeEvent.value = Event(Unit)
    }

    fun cancelar() {
        // Reports the initial document and discards edits; unlike voltar it emits no closeEvent.
        finishCustomerRegister(customerRegisterInitialCnpjCpf)
    }

    private fun finishCustomerRegister(cnpjCpf: String) {
        // The flag is set before the callback runs, so a re-entrant call from inside the callback
        // is ignored.
        if (!customerRegisterFinished) {
            customerRegisterFinished = true
            customerRegisterCallback?.invoke(cnpjCpf)
        }
    }


    fun configurarTipoPessoa(cnpjCpf: String) {
        val documento = limparDocumento(cnpjCpf)
        // Example: "123.456.789-09" cleans to 11 digits and gives FISICO; "12.345.678/0001-90"
        // cleans to 14 digits and gives JURIDICO; any letter also gives JURIDICO. An input with no
        // letters or digits returns early and keeps the current type.
        val tipoPessoa = when {
            documento.isEmpty() -> return
            documento.length > 11 || documento.any { it.isLetter() } -> TiposCadastro.CadastroFisicoJuridico.JURIDICO
            else -> TiposCadastro.CadastroFisicoJuridico.FISICO
        }

        if (cadastro.fisica_juridicaTipo != tipoPessoa)
            cadastro.fisica_juridicaTipo = tipoPessoa
    }

    // Mantém apenas letras e dígitos ASCII do documento.
    private fun limparDocumento(cnpjCpf: String): String {
        return Regex("[^0-9A-Za-z]").replace(cnpjCpf, "")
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
