package br.com.syrotix.architecture

import android.app.Activity
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import br.com.syrotix.genericmodel.R
import futura.android.mensage.br.MensagemView

/**
 * Answers each event of the view model on screen: questions in dialogs, messages through
 * MensagemView, progress through [progresso] and closing through [fechar].
 */
fun observarEventosUsuario(
    owner: LifecycleOwner,
    activity: () -> Activity,
    events: BaseUserObservableEvents,
    progresso: (ProgressEvent) -> Unit,
    fechar: () -> Unit
) = with(events) {
    fun mensagemErro(erro: Throwable) = erro.message ?: erro.toString()

    progressEvent.observe(owner) { evento -> evento.getContentIfNotHandled()?.let(progresso) }
    confirmationEvent.observe(owner, SuspendableEventObserver { mensagem: String, resposta ->
        AlertDialog.Builder(activity()).setMessage(mensagem).setCancelable(false)
            .setPositiveButton(R.string.sim_confirmacao) { _, _ -> resposta(UserConfirmation.YES) }
            .setNegativeButton(R.string.nao_confirmacao) { _, _ -> resposta(UserConfirmation.NO) }
            .show()
    })
    inputQueryEvent.observe(owner, SuspendableEventObserver { config: UserInputQueryConfig, resposta ->
        val input = EditText(activity()).apply { setText(config.valorInicial) }
        AlertDialog.Builder(activity()).setTitle(config.titulo).setView(input).setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> resposta(UserInputQueryResult(input.text.toString())) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> resposta(UserInputQueryResult(null)) }
            .show()
    })
    optionSelectionEvent.observe(owner, SuspendableEventObserver { config: OptionSelectionConfig, resposta ->
        AlertDialog.Builder(activity()).setTitle(config.titulo).setCancelable(false)
            .setItems(config.opcoes.toTypedArray()) { _, indice -> resposta(OptionSelectionResult(indice)) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> resposta(OptionSelectionResult(null)) }
            .show()
    })
    infoEvent.observe(owner) { evento ->
        evento.getContentIfNotHandled()?.let { MensagemView.show(activity(), it, MensagemView.MensageTipo.AVISO) }
    }
    awaitableInfoEvent.observe(owner, SuspendableEventObserver { mensagem: String, resposta ->
        MensagemView.show(activity(), mensagem, MensagemView.MensageTipo.AVISO) { resposta(Unit) }
    })
    errorEvent.observe(owner) { evento ->
        evento.getContentIfNotHandled()?.let { MensagemView.show(activity(), mensagemErro(it), MensagemView.MensageTipo.ERRO) }
    }
    awaitableErrorEvent.observe(owner, SuspendableEventObserver { erro: Throwable, resposta ->
        MensagemView.show(activity(), mensagemErro(erro), MensagemView.MensageTipo.ERRO) { resposta(Unit) }
    })
    // A fatal error closes the screen once the person has read it.
    fatalErrorEvent.observe(owner, SuspendableEventObserver { erro: Throwable, resposta ->
        MensagemView.show(activity(), mensagemErro(erro), MensagemView.MensageTipo.ERRO) {
            resposta(Unit)
            fechar()
        }
    })
    closeEvent.observe(owner) { evento -> evento.getContentIfNotHandled()?.let { fechar() } }
}
