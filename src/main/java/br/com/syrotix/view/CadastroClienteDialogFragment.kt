/*
 * Shows a customer form filled from viewModel.cadastro. On Salvar, the three fields are copied
 * back into that same object, the person type is derived from the typed document, and the record
 * is saved before voltar is called. All of these steps run in one block passed to
 * launchWithErrorObservable. The view model is set up from onAttach, and its user events are
 * observed from onAttach as well.
 */
package br.com.syrotix.view

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.viewModels
import br.com.syrotix.architecture.SuspendableCallback
import br.com.syrotix.extensions.launchWithErrorObservable
import br.com.syrotix.viewmodel.CadastroClienteViewModel

/** Registers or edits a customer; saving reports the document through voltar(), closing through cancelar(). */
class CadastroClienteDialogFragment : CardDialogFragment() {

    companion object {
        /**
         * The setup callback is set only here. A fragment that the framework recreates gets the
         * default empty callback, so setup is not run again for it.
         */
        fun newInstance(cnpjCpf: String, customerRegisterCallback: SuspendableCallback<String>) =
            CadastroClienteDialogFragment().apply {
                setOnAttach { viewModel.setup(cnpjCpf, customerRegisterCallback) }
            }
    }

    private val viewModel: CadastroClienteViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_cadastro_cliente, container, false)
        val nome = view.findViewById<EditText>(R.id.cadastro_cliente_nome)
        val cnpjCpf = view.findViewById<EditText>(R.id.cadastro_cliente_cnpj_cpf)
        val email = view.findViewById<EditText>(R.id.cadastro_cliente_email)
        // The same Cadastro object is read into the fields now and written to on each save.
        val cadastro = viewModel.cadastro
        nome.setText(cadastro.nome)
        cnpjCpf.setText(cadastro.cnpj_cpf)
        email.setText(cadastro.email)
        view.findViewById<View>(R.id.cadastro_cliente_salvar).setOnClickListener {
            // The steps run in order, so voltar is reached only if configurarTipoPessoa and Save
            // return without throwing.
            launchWithErrorObservable(viewModel) {
                cadastro.nome = nome.text.toString()
                cadastro.cnpj_cpf = cnpjCpf.text.toString()
                cadastro.email = email.text.toString()
                // Runs after the copy, so the person type follows the document as typed.
                viewModel.configurarTipoPessoa(cadastro.cnpj_cpf)
                viewModel.cadastroDB.Save(cadastro)
                viewModel.voltar()
            }
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered on attach because observeBaseUserEvents calls requireActivity.
        observeBaseUserEvents(viewModel)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including a close through the card's close button.
        viewModel.cancelar()
    }
}
