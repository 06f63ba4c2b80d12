package br.com.syrotix.architecture

import android.app.Activity
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import br.com.syrotix.genericmodel.R
import futura.android.mensage.br.MensagemView
import futura.android.mensage.br.MensagemView.MensageTipo.AVISO
import futura.android.mensage.br.MensagemView.MensageTipo.ERRO

/** Answers each event of the view model on screen; the close event runs [fechar]. */
fun observarEventosUsuario(
    owner: LifecycleOwner, activity: () -> Activity, events: BaseUserObservableEvents,
    progresso: (ProgressEvent) -> Unit, fechar: () -> Unit
) = with(events) {
    fun mensagem(texto: String, tipo: MensagemView.MensageTipo, ok: () -> Unit = {}) =
        MensagemView.show(activity(), texto, tipo) { ok() }
    fun erro(e: Throwable, ok: () -> Unit = {}) = mensagem(e.message ?: e.toString(), ERRO, ok)
    fun dialogo() = AlertDialog.Builder(activity()).setCancelable(false)

    progressEvent.observe(owner) { it.getContentIfNotHandled()?.let(progresso) }
    confirmationEvent.observe(owner, SuspendableEventObserver { texto: String, r ->
        dialogo().setMessage(texto)
            .setPositiveButton(R.string.sim_confirmacao) { _, _ -> r(UserConfirmation.YES) }
            .setNegativeButton(R.string.nao_confirmacao) { _, _ -> r(UserConfirmation.NO) }.show()
    })
    inputQueryEvent.observe(owner, SuspendableEventObserver { config: UserInputQueryConfig, r ->
        val input = EditText(activity()).apply { setText(config.valorInicial) }
        dialogo().setTitle(config.titulo).setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> r(UserInputQueryResult(input.text.toString())) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> r(UserInputQueryResult(null)) }.show()
    })
    optionSelectionEvent.observe(owner, SuspendableEventObserver { config: OptionSelectionConfig, r ->
        dialogo().setTitle(config.titulo)
            .setItems(config.opcoes.toTypedArray()) { _, i -> r(OptionSelectionResult(i)) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> r(OptionSelectionResult(null)) }.show()
    })
    infoEvent.observe(owner) { it.getContentIfNotHandled()?.let { texto -> mensagem(texto, AVISO) } }
    awaitableInfoEvent.observe(owner, SuspendableEventObserver { texto: String, r -> mensagem(texto, AVISO) { r(Unit) } })
    errorEvent.observe(owner) { it.getContentIfNotHandled()?.let { e -> erro(e) } }
    awaitableErrorEvent.observe(owner, SuspendableEventObserver { e: Throwable, r -> erro(e) { r(Unit) } })
    fatalErrorEvent.observe(owner, SuspendableEventObserver { e: Throwable, r -> erro(e) { r(Unit); fechar() } })
    closeEvent.observe(owner) { it.getContentIfNotHandled()?.let { fechar() } }
}
