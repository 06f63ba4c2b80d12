/*
 * Lets the user enter the next quantity, starting from a current value. newInstance passes that
 * value and a callback to NextQuantidadeViewModel through setOnAttach. onCreateView sends
 * confirmed input to the view model's aplicar, closes on the close button, and mirrors the view
 * model's quantidade into the input.
 */
package br.com.syrotix.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.syrotix.architecture.SuspendableCallback
import br.com.syrotix.genericmodel.R
import br.com.syrotix.viewmodel.NextQuantidadeViewModel
import br.com.syrotix.widget.NumericInput

class NextQuantidadeDialogFragment : CardDialogFragment() {

    /**
     * This factory builds the view model with no arguments. currentValue and the callback reach it
     * afterwards through setup.
     */
    private val nextQuantidadeViewModel: NextQuantidadeViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return NextQuantidadeViewModel() as T
            }
        }
    }
    private var buttonConfirmar: Button? = null
    private var buttonCancelar: Button? = null
    private var editTextQuantidade: NumericInput? = null

    companion object {
        fun newInstance(
            currentValue: Double,
            nextQuantidadeEventCallback: SuspendableCallback<Double>,
        ): NextQuantidadeDialogFragment {
            val nextQuantidadeDialogFragment = NextQuantidadeDialogFragment()
            // This is deferred because a viewModels delegate cannot be read before the fragment is
            // attached.
            nextQuantidadeDialogFragment.setOnAttach {
                nextQuantidadeDialogFragment.nextQuantidadeViewModel.setup(currentValue, nextQuantidadeEventCallback)
            }
            return nextQuantidadeDialogFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_next_quantidade, container, false)
        editTextQuantidade = view.findViewById(R.id.next_quantidade_input_quantidade)
        this.buttonConfirmar = view.findViewById(R.id.next_quantidade_button_confirmar)
        this.buttonCancelar = view.findViewById(R.id.card_dialog_close_compatbutton)
        this.buttonConfirmar?.setOnClickListener {
            // The input value is turned into its string form and parsed back, so a value that
            // prints as "3.5" reaches aplicar as the Double 3.5.
            nextQuantidadeViewModel.aplicar(editTextQuantidade?.getInputValue().toString().toDouble())
        }
        this.buttonCancelar?.setOnClickListener {
            dismiss()
        }
        // Observing with viewLifecycleOwner removes the observer when this view is destroyed, so a
        // recreated view does not stack a second observer beside the old one.
        this.nextQuantidadeViewModel.quantidade.observe(viewLifecycleOwner) { quantidade ->
            editTextQuantidade?.setInputValue(quantidade!!)
        }

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This runs after super.onAttach because the view model delegate needs the fragment
        // attached.
        observeBaseUserEvents(nextQuantidadeViewModel)
    }

}
