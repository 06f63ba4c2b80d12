package br.com.syrotix.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import futura.android.dialog.SubMenuDialog
import futura.android.mensage.br.MensagemView
import futura.android.util.br.FuncoesUteis

import genericFutura.bd.cadastro.CadastroDB
import genericFutura.geral.PedidoWTF
import genericFutura.model.geral.Cadastro

/**
 * A customer's form (name, CPF/CNPJ, e-mail): viewed (VISUALIZAR), edited or registered, saved
 * through CadastroDB with its change row; a new sale for the customer and its delivery address.
 */
abstract class ClientesCadastroView : NavigationDrawerView() {

    abstract val novaVendaActivityClass: Class<*>
    abstract val clientesCadastroEnderecoEntregaActivityClass: Class<*>

    private lateinit var editNome: EditText
    private lateinit var editCnpjCpf: EditText
    private lateinit var editEmail: EditText
    private var cadastro = Cadastro()
    private var operacao = SubMenuDialog.SubMenuTipo.VISUALIZAR

    override fun getLayoutId(): Int = R.layout.activity_clientes_cadastro

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        editNome = findViewById(R.id.clientes_cadastro_edt_nome)
        editCnpjCpf = findViewById(R.id.clientes_cadastro_edt_cnpj_cpf)
        editEmail = findViewById(R.id.clientes_cadastro_edt_email)

        findViewById<View>(R.id.clientes_cadastro_btn_editar).setOnClickListener {
            operacao = SubMenuDialog.SubMenuTipo.EDITAR
            atualizarTela()
        }
        findViewById<View>(R.id.clientes_cadastro_btn_salvar).setOnClickListener { salvar() }
        findViewById<View>(R.id.clientes_cadastro_btn_nova_venda).setOnClickListener { novaVenda() }
        findViewById<View>(R.id.clientes_cadastro_btn_endereco_entrega).setOnClickListener {
            val intent = Intent(this, clientesCadastroEnderecoEntregaActivityClass).putExtra("id", cadastro.id)
            configurarMenuNavegacao(intent)
            startActivity(intent)
        }

        carregar(intent.getIntExtra("id", 0),
            intent.getSerializableExtra("operacao") as? SubMenuDialog.SubMenuTipo
                ?: if (intent.getIntExtra("id", 0) == 0) SubMenuDialog.SubMenuTipo.NOVO else SubMenuDialog.SubMenuTipo.VISUALIZAR)
    }

    private fun carregar(id: Int, pOperacao: SubMenuDialog.SubMenuTipo) {
        operacao = pOperacao
        try {
            if (id != 0) {
                cadastro = CadastroDB().getCadastro(id)
            }
        } catch (e: Exception) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)
        }
        editNome.setText(cadastro.nome)
        editCnpjCpf.setText(cadastro.cnpj_cpf)
        editEmail.setText(cadastro.email)
        atualizarTela()
    }

    private fun atualizarTela() {
        val editando = operacao != SubMenuDialog.SubMenuTipo.VISUALIZAR
        val gravado = cadastro.id != null && cadastro.id != 0
        editNome.isEnabled = editando
        editCnpjCpf.isEnabled = editando
        editEmail.isEnabled = editando
        findViewById<View>(R.id.clientes_cadastro_btn_salvar).visibility = if (editando) View.VISIBLE else View.GONE
        findViewById<View>(R.id.clientes_cadastro_btn_editar).visibility = if (editando) View.GONE else View.VISIBLE
        findViewById<View>(R.id.clientes_cadastro_btn_nova_venda).visibility = if (gravado) View.VISIBLE else View.GONE
        findViewById<View>(R.id.clientes_cadastro_btn_endereco_entrega).visibility = if (gravado) View.VISIBLE else View.GONE
    }

    private fun salvar() {
        try {
            cadastro.nome = editNome.text.toString().trim()
            cadastro.cnpj_cpf = editCnpjCpf.text.toString().trim()
            cadastro.email = editEmail.text.toString().trim()
            CadastroDB().Save(cadastro)
        } catch (e: Exception) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)
            return
        }
        operacao = SubMenuDialog.SubMenuTipo.VISUALIZAR
        atualizarTela()
        MensagemView.show(this, R.string.clientes_gravado, MensagemView.MensageTipo.AVISO)
    }

    private fun novaVenda() {
        if (!permiteNovaVendaComPedidoEmDigitacao() && PedidoWTF.existePedidoEmDigitacao()) {
            MensagemView.show(this, R.string.clientes_pedido_em_digitacao, MensagemView.MensageTipo.AVISO)
            return
        }
        if (isNovaVendaEnabled()) {
            startActivity(criarNovaVendaIntent(cadastro.id))
        } else {
            showNovaVendaUnavailableMessage()
        }
    }

    open fun isNovaVendaEnabled(): Boolean = true

    open fun showNovaVendaUnavailableMessage() {
    }

    open fun criarNovaVendaIntent(pClienteId: Int): Intent =
        Intent(this, novaVendaActivityClass).putExtra("nova_venda_cliente_id", pClienteId)

    open fun permiteNovaVendaComPedidoEmDigitacao(): Boolean = false
}
