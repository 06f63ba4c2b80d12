/*
 * Shows the discount dialog. newInstance takes an order, an enabled flag and a completion
 * callback, and passes them to an AcrescimosDescontosViewModel through the setOnAttach hook. This
 * class only inflates the layout and wires no widgets itself.
 */
package br.com.syrotix.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.syrotix.architecture.SuspendableCallback
import br.com.syrotix.viewmodel.AcrescimosDescontosViewModel
import genericFutura.model.pedido.Pedido
import kotlin.Unit

class DescontosDialogFragment : CardDialogFragment() {

    /**
     * A hand-written factory builds the view model with no arguments. Its data arrives later
     * through setup.
     */
    private val acrescimosDescontosViewModel: AcrescimosDescontosViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AcrescimosDescontosViewModel() as T
            }
        }
    }

    companion object {
        fun newInstance(
            pedido: Pedido,
            enabled: Boolean,
            retornoCallback: SuspendableCallback<Unit>
        ): DescontosDialogFragment {
            val descontosDialogFragment = DescontosDialogFragment()
            // Setup goes inside the setOnAttach callback because a viewModels delegate cannot be
            // read before the fragment is attached.
            descontosDialogFragment.setOnAttach {
                descontosDialogFragment.acrescimosDescontosViewModel.setup(pedido, enabled, retornoCallback)
            }
            return descontosDialogFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_descontos, container, false)
        return view
    }

}
