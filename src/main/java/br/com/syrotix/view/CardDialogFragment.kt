package br.com.syrotix.view

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import br.com.syrotix.architecture.BaseUserObservableEvents
import br.com.syrotix.architecture.observarEventosUsuario
import genericFutura.view.BaseActivity

/** A dialog shown as a card whose card_dialog_close_compatbutton closes it. */
open class CardDialogFragment : DialogFragment() {

    private var onAttachCallback: (() -> Unit)? = null

    /** Runs the callback once, when the fragment is attached (its view models are then reachable). */
    fun setOnAttach(callback: () -> Unit) { onAttachCallback = callback }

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

    open fun onCancelDialogFragment() {}

    fun show(manager: FragmentManager) = show(manager, javaClass.simpleName)

    fun observeBaseUserEvents(events: BaseUserObservableEvents) =
        observarEventosUsuario(this, ::requireActivity, events, { p ->
            (requireActivity() as? BaseActivity)?.run {
                if (p.visivel) showProgressoRapido(p.mensagem) else hideProgressoRapido()
            }
        }) { dismiss() }
}
