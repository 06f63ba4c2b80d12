package br.com.syrotix.view

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.viewModels
import br.com.syrotix.architecture.SuspendableCallback
import br.com.syrotix.viewmodel.CadastroClienteViewModel
import futura.android.mensage.br.MensagemView

/**
 * Registers or edits a customer (name, CPF/CNPJ, e-mail). Saving reports the document to the
 * callback through voltar(); any other close reports the initial one through cancelar().
 */
class CadastroClienteDialogFragment : CardDialogFragment() {

    companion object {
        fun newInstance(cnpjCpf: String, customerRegisterCallback: SuspendableCallback<String>) =
            CadastroClienteDialogFragment().apply {
                setOnAttach { cadastroClienteViewModel.setup(cnpjCpf, customerRegisterCallback) }
            }
    }

    private val cadastroClienteViewModel: CadastroClienteViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_cadastro_cliente, container, false)
        val nome = view.findViewById<EditText>(R.id.cadastro_cliente_nome)
        val cnpjCpf = view.findViewById<EditText>(R.id.cadastro_cliente_cnpj_cpf)
        val email = view.findViewById<EditText>(R.id.cadastro_cliente_email)
        cadastroClienteViewModel.cadastro.let {
            nome.setText(it.nome ?: "")
            cnpjCpf.setText(it.cnpj_cpf ?: "")
            email.setText(it.email ?: "")
        }
        view.findViewById<AppCompatButton>(R.id.cadastro_cliente_salvar).setOnClickListener {
            try {
                cadastroClienteViewModel.run {
                    cadastro.nome = nome.text.toString()
                    cadastro.cnpj_cpf = cnpjCpf.text.toString()
                    cadastro.email = email.text.toString()
                    configurarTipoPessoa(cadastro.cnpj_cpf)
                    cadastroDB.Save(cadastro)
                    voltar()
                }
            } catch (e: Exception) {
                MensagemView.show(requireActivity(), e.message, MensagemView.MensageTipo.ERRO)
            }
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        observeBaseUserEvents(cadastroClienteViewModel)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        cadastroClienteViewModel.cancelar()
    }
}
