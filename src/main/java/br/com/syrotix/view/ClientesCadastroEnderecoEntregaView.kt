package br.com.syrotix.view

import android.os.Bundle
import android.view.View
import android.widget.EditText

import futura.android.mensage.br.MensagemView
import futura.android.util.br.FuncoesUteis

import genericFutura.bd.cadastro.CadastroDB
import genericFutura.model.geral.Cadastro

/**
 * The delivery address of the customer in the "id" extra, saved through CadastroDB with its
 * change row.
 */
open class ClientesCadastroEnderecoEntregaView : NavigationDrawerView() {

    private lateinit var cadastro: Cadastro
    private lateinit var editEndereco: EditText
    private lateinit var editNumero: EditText
    private lateinit var editBairro: EditText
    private lateinit var editCidade: EditText
    private lateinit var editUf: EditText
    private lateinit var editCep: EditText

    override fun getLayoutId(): Int = R.layout.activity_clientes_endereco_entrega

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        editEndereco = findViewById(R.id.endereco_entrega_edt_endereco)
        editNumero = findViewById(R.id.endereco_entrega_edt_numero)
        editBairro = findViewById(R.id.endereco_entrega_edt_bairro)
        editCidade = findViewById(R.id.endereco_entrega_edt_cidade)
        editUf = findViewById(R.id.endereco_entrega_edt_uf)
        editCep = findViewById(R.id.endereco_entrega_edt_cep)
        findViewById<View>(R.id.endereco_entrega_btn_salvar).setOnClickListener { salvar() }

        try {
            cadastro = CadastroDB().getCadastro(intent.getIntExtra("id", 0))
        } catch (e: Exception) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)
            return
        }
        editEndereco.setText(cadastro.endereco)
        editNumero.setText(cadastro.numero)
        editBairro.setText(cadastro.bairro)
        editCidade.setText(cadastro.cidade)
        editUf.setText(cadastro.uf)
        editCep.setText(cadastro.cep)
    }

    private fun salvar() {
        try {
            cadastro.endereco = editEndereco.text.toString().trim()
            cadastro.numero = editNumero.text.toString().trim()
            cadastro.bairro = editBairro.text.toString().trim()
            cadastro.cidade = editCidade.text.toString().trim()
            cadastro.uf = editUf.text.toString().trim()
            cadastro.cep = editCep.text.toString().trim()
            CadastroDB().Save(cadastro)
        } catch (e: Exception) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)
            return
        }
        MensagemView.show(this, R.string.endereco_entrega_gravado, MensagemView.MensageTipo.AVISO)
    }
}
