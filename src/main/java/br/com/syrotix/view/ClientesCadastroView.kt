/*
 * Shows one customer in one of three modes: new, view or edit. onCreate loads the record named by
 * the "id" extra (0 keeps a blank Cadastro), fills the three fields and chooses the mode.
 * atualizarTela enables the fields and switches buttons for that mode. The new-sale and
 * delivery-address buttons appear only once the record has a nonzero id. salvar writes the trimmed
 * fields back, saves and returns to view mode. Subclasses supply the sale and address screens and
 * can adjust the new-sale rules through the open hooks.
 */
package br.com.syrotix.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import futura.android.dialog.SubMenuDialog.SubMenuTipo
import futura.android.mensage.br.MensagemView
import futura.android.util.br.FuncoesUteis
import genericFutura.bd.cadastro.CadastroDB
import genericFutura.geral.PedidoEmDigitacao
import genericFutura.model.geral.Cadastro

/** A customer's form (name, CPF/CNPJ, e-mail) to view, edit or register; a new sale and the delivery address. */
abstract class ClientesCadastroView : NavigationDrawerView() {

    /**
     * The screen a new sale opens; supplied by each subclass.
     */
    abstract val novaVendaActivityClass: Class<*>
    /**
     * The screen the delivery-address button opens; supplied by each subclass.
     */
    abstract val clientesCadastroEnderecoEntregaActivityClass: Class<*>

    private lateinit var campos: List<EditText>
    /**
     * Starts blank so a new customer has a record to fill; replaced when a nonzero id loads.
     */
    private var cadastro = Cadastro()

    override fun getLayoutId(): Int = R.layout.activity_clientes_cadastro

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        campos = listOf(R.id.clientes_cadastro_edt_nome, R.id.clientes_cadastro_edt_cnpj_cpf, R.id.clientes_cadastro_edt_email).map { findViewById(it) }
        findViewById<View>(R.id.clientes_cadastro_btn_editar).setOnClickListener { atualizarTela(SubMenuTipo.EDITAR) }
        findViewById<View>(R.id.clientes_cadastro_btn_salvar).setOnClickListener { salvar() }
        findViewById<View>(R.id.clientes_cadastro_btn_nova_venda).setOnClickListener { novaVenda() }
        findViewById<View>(R.id.clientes_cadastro_btn_endereco_entrega).setOnClickListener {
            // cadastro.id is read at click time, not when onCreate runs.
            val intent = Intent(this, clientesCadastroEnderecoEntregaActivityClass).putExtra("id", cadastro.id)
            // The same preparation ClientesConsultaView.abrirActivity applies before starting a
            // screen.
            configurarMenuNavegacao(intent)
            startActivity(intent)
        }

        val id = intent.getIntExtra("id", 0)
        try {
            // Id 0 skips the query. A load error leaves the blank record, and the form is still
            // shown.
            if (id != 0) cadastro = CadastroDB().getCadastro(id)
        } catch (e: Exception) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)
        }
        campos[0].setText(cadastro.nome)
        campos[1].setText(cadastro.cnpj_cpf)
        campos[2].setText(cadastro.email)
        // An "operacao" extra wins. Without it, id 0 gives NOVO and any other id gives VISUALIZAR.
        // For example, the list's new button sends NOVO with no id, and a row tap sends VISUALIZAR
        // with the row's id.
        atualizarTela(intent.getSerializableExtra("operacao") as? SubMenuTipo ?: if (id == 0) SubMenuTipo.NOVO else SubMenuTipo.VISUALIZAR)
    }

    private fun atualizarTela(operacao: SubMenuTipo) {
        // NOVO and EDITAR both count as editing; only VISUALIZAR locks the fields.
        val editando = operacao != SubMenuTipo.VISUALIZAR
        // A null or zero id means the record is not saved yet, which hides the sale and address
        // buttons.
        val gravado = cadastro.id != null && cadastro.id != 0
        campos.forEach { it.isEnabled = editando }
        mostrar(R.id.clientes_cadastro_btn_salvar, editando)
        mostrar(R.id.clientes_cadastro_btn_editar, !editando)
        mostrar(R.id.clientes_cadastro_btn_nova_venda, gravado)
        mostrar(R.id.clientes_cadastro_btn_endereco_entrega, gravado)
    }

    private fun mostrar(id: Int, visivel: Boolean) {
        // GONE, so hidden buttons take no space in the layout.
        findViewById<View>(id).visibility = if (visivel) View.VISIBLE else View.GONE
    }

    private fun salvar() {
        try {
            // Indexes follow the id order set in onCreate: name, document, e-mail.
            cadastro.nome = campos[0].text.toString().trim()
            cadastro.cnpj_cpf = campos[1].text.toString().trim()
            cadastro.email = campos[2].text.toString().trim()
            CadastroDB().Save(cadastro)
        } catch (e: Exception) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)
            return
        }
        // Reached only after a successful save. The button visibility is recomputed from
        // cadastro.id at this point.
        atualizarTela(SubMenuTipo.VISUALIZAR)
        MensagemView.show(this, R.string.clientes_gravado, MensagemView.MensageTipo.AVISO)
    }

    private fun novaVenda() {
        // The open-order check comes first and applies only when the subclass does not allow a
        // sale while an order is being typed.
        if (!permiteNovaVendaComPedidoEmDigitacao() && PedidoEmDigitacao.existePedidoEmDigitacao()) {
            MensagemView.show(this, R.string.clientes_pedido_em_digitacao, MensagemView.MensageTipo.AVISO)
        } else if (isNovaVendaEnabled()) {
            startActivity(criarNovaVendaIntent(cadastro.id))
        } else {
            showNovaVendaUnavailableMessage()
        }
    }

    /**
     * Hook: when false, novaVenda calls showNovaVendaUnavailableMessage instead of starting the
     * sale.
     */
    open fun isNovaVendaEnabled(): Boolean = true

    open fun showNovaVendaUnavailableMessage() {}

    open fun criarNovaVendaIntent(pClienteId: Int): Intent =
        Intent(this, novaVendaActivityClass).putExtra("nova_venda_cliente_id", pClienteId)

    /**
     * Hook: when true, a sale can start while an order is still being typed.
     */
    open fun permiteNovaVendaComPedidoEmDigitacao(): Boolean = false
}
