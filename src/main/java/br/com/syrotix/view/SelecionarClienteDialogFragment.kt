/*
 * Shows a dialog where the user enters a CNPJ/CPF for a sale, confirms it or opens a customer
 * registration form. SelecionarClienteViewModel holds the value, the read-only flag and the
 * actions. newInstance passes the pedido to the view model's setup through the block given to
 * setOnAttach. onCreateView wires both buttons to view model calls, observes cnpjCpf and
 * isReadOnly, and binds the numeric input two-way to cnpjCpf. onCreate listens for the register
 * event, and onResume copies cnpjCpf back into the input.
 */
package br.com.syrotix.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.com.syrotix.architecture.NumericInputUiBinderCompat
import br.com.syrotix.architecture.SuspendableEventObserver
import br.com.syrotix.viewmodel.SelecionarClienteViewModel
import br.com.syrotix.widget.NumericInput
import genericFutura.model.pedido.Pedido

class SelecionarClienteDialogFragment: CardDialogFragment() {

    companion object {
        fun newInstance(pedido: Pedido?) = SelecionarClienteDialogFragment().apply {
            setOnAttach {
                selecionarClienteViewModel.setup(pedido)
            }
        }
    }

    /**
     * The factory builds a view model with no arguments, because the pedido only arrives later
     * through setup. Since the view model is scoped to this fragment, the same instance comes back
     * after a configuration change.
     */
    private val selecionarClienteViewModel by viewModels<SelecionarClienteViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SelecionarClienteViewModel() as T
        }
    }
    private var cnpjCPFInput: NumericInput? = null
    private var bntConfirmar: AppCompatButton? = null
    private var imgAddCliente: ImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_selecionar_cliente, container, false)
        imgAddCliente = view.findViewById(R.id.imgAddCliente)
        cnpjCPFInput = view.findViewById(R.id.cnpj_cpf_input)
        bntConfirmar = view.findViewById(R.id.bntAdicionarCliente)
        bntConfirmar?.setOnClickListener {
            selecionarClienteViewModel.aplicar()
        }
        imgAddCliente?.setOnClickListener {
            selecionarClienteViewModel.openCadastroCliente()
        }
        selecionarClienteViewModel.apply {
            cnpjCpf.observe(viewLifecycleOwner) {
                // The !! throws if cnpjCpf is ever set to null, so the view model must keep it
                // non-null.
                cnpjCPFInput?.setText(it!!)
            }
            isReadOnly.observe(this@SelecionarClienteDialogFragment) {
                // Read-only locks the input and the confirm button together, but the image that
                // opens registration stays clickable.
                if (it) {
                    cnpjCPFInput?.isEnabled = false
                    bntConfirmar?.isEnabled = false
                } else {
                    cnpjCPFInput?.isEnabled = true
                    bntConfirmar?.isEnabled = true
                }
            }
        }
        // cnpjCPFInput!! throws if the layout lacks cnpj_cpf_input, and the getter's value!!
        // throws if cnpjCpf is still null when the binder reads it.
        NumericInputUiBinderCompat.bindString(
            cnpjCPFInput!!,
            { selecionarClienteViewModel.cnpjCpf.value!! },
            { selecionarClienteViewModel.cnpjCpf.value = it }
        )
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       selecionarClienteViewModel.openCustomerRegisterEvent.observe(this,
           SuspendableEventObserver { currentValue: String, customerRegisterCallback ->
               CadastroClienteDialogFragment.newInstance(currentValue, customerRegisterCallback)
                   .show(parentFragmentManager)
           })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        observeBaseUserEvents(selecionarClienteViewModel)
    }

    override fun onResume() {
        super.onResume()
        cnpjCPFInput?.setText(selecionarClienteViewModel.cnpjCpf.value!!)
    }
}
