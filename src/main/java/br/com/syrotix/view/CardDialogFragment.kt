/*
 * Base for card dialogs. A callback set before attachment runs in onAttach. The close button, when
 * the layout has one, calls onCancelDialogFragment and then dismisses. show tags the dialog with
 * its class's simple name. observeBaseUserEvents passes dismiss as the closing action.
 */
package br.com.syrotix.view

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import br.com.syrotix.architecture.BaseUserObservableEvents
import br.com.syrotix.architecture.observarEventosUsuario

/** A dialog shown as a card whose card_dialog_close_compatbutton closes it. */
open class CardDialogFragment : DialogFragment() {

    /**
     * A no-op default, so a dialog built without setOnAttach attaches without running anything.
     */
    private var onAttachCallback: () -> Unit = {}

    /** Runs the callback when the fragment is attached (its view models are then reachable). */
    fun setOnAttach(callback: () -> Unit) { onAttachCallback = callback }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        onAttachCallback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call skips layouts that have no close button.
        view.findViewById<View>(R.id.card_dialog_close_compatbutton)?.setOnClickListener {
            onCancelDialogFragment()
            dismiss()
        }
    }

    open fun onCancelDialogFragment() {}

    /**
     * The tag is the simple class name, for example "CadastroClienteDialogFragment".
     */
    fun show(manager: FragmentManager) = show(manager, javaClass.simpleName)

    /**
     * requireActivity throws if the fragment is not attached, so call this from onAttach or later.
     */
    fun observeBaseUserEvents(events: BaseUserObservableEvents) =
        observarEventosUsuario(this, requireActivity(), events) { dismiss() }
}
