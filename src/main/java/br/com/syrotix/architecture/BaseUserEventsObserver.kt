/*
 * Connects a screen to three of the view model's event streams. A confirmation request opens a
 * yes/no dialog and answers the suspended caller through the event's callback. An error shows a
 * message, and a close request calls the given function. Each event's content is taken at most
 * once, so a value LiveData delivers again to a new observer does nothing.
 */
package br.com.syrotix.architecture

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import br.com.syrotix.genericmodel.R
import futura.android.mensage.br.MensagemView
import futura.android.util.br.FuncoesUteis

/** Answers the events the view models raise; the close event runs [fechar]. */
fun observarEventosUsuario(owner: LifecycleOwner, activity: Activity, events: BaseUserObservableEvents, fechar: () -> Unit) =
    with(events) {
        // The dialog's two buttons resume the waiting coroutine with YES or NO, under the atencao
        // title.
        confirmationEvent.observe(owner, SuspendableEventObserver { texto: String, callback ->
            FuncoesUteis.Confirmacao(R.string.atencao, texto, activity,
                { _, _ -> callback(UserConfirmation.YES) }, { _, _ -> callback(UserConfirmation.NO) })
        })
        errorEvent.observe(owner) {
            // A Throwable with no message shows its toString text instead.
            it.getContentIfNotHandled()?.let { e -> MensagemView.show(activity, e.message ?: e.toString(), MensagemView.MensageTipo.ERRO) }
        }
        closeEvent.observe(owner) { it.getContentIfNotHandled()?.let { fechar() } }
    }
