package br.com.syrotix.view

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import br.com.syrotix.architecture.BaseUserObservableEvents
import br.com.syrotix.architecture.observarEventosUsuario
import genericFutura.view.BaseActivity

/**
 * A dialog shown as a card with a close button: the layout's card_dialog_close_compatbutton
 * (e.g. from the included card_dialog_close layout).
 */
open class CardDialogFragment : DialogFragment() {

    private var onAttachCallback: (() -> Unit)? = null

    /** Runs the callback once, when the fragment is attached (its view models are then reachable). */
    fun setOnAttach(callback: () -> Unit) {
        onAttachCallback = callback
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onAttachCallback?.invoke()
        onAttachCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A subclass that gave the close button its own action keeps it.
        view.findViewById<View>(R.id.card_dialog_close_compatbutton)?.takeIf { !it.hasOnClickListeners() }
            ?.setOnClickListener {
                onCancelDialogFragment()
                dismiss()
            }
    }

    /** Called when the close button is pressed, before the dialog is dismissed. */
    open fun onCancelDialogFragment() {
    }

    fun show(manager: FragmentManager) {
        show(manager, javaClass.simpleName)
    }

    /** Answers the view model's events on screen; its close event dismisses the dialog. */
    fun observeBaseUserEvents(events: BaseUserObservableEvents) {
        observarEventosUsuario(this, { requireActivity() }, events, { progresso ->
            (requireActivity() as? BaseActivity)?.run {
                if (progresso.visivel) showProgressoRapido(progresso.mensagem) else hideProgressoRapido()
            }
        }) { dismiss() }
    }
}
