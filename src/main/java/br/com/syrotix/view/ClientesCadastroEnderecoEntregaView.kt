/*
 * Fills six fields from the customer loaded in onCreate and writes them back in salvar. Both
 * methods rely on the same index order: address, number, district, city, state and postal code. A
 * load failure shows the error and leaves the fields as the layout has them.
 */
package br.com.syrotix.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import futura.android.mensage.br.MensagemView
import futura.android.util.br.FuncoesUteis
import genericFutura.bd.cadastro.CadastroDB
import genericFutura.model.geral.Cadastro

/** The delivery address of the customer in the "id" extra, saved through CadastroDB with its change row. */
open class ClientesCadastroEnderecoEntregaView : NavigationDrawerView() {

    /**
     * Set only when loading succeeds. If loading failed, salvar's access throws, and its catch
     * shows that error.
     */
    private lateinit var cadastro: Cadastro
    private lateinit var campos: List<EditText>

    override fun getLayoutId(): Int = R.layout.activity_clientes_endereco_entrega

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This id order fixes indexes 0 to 5, which are used by both the fill loop and salvar.
        campos = listOf(R.id.endereco_entrega_edt_endereco, R.id.endereco_entrega_edt_numero, R.id.endereco_entrega_edt_bairro,
            R.id.endereco_entrega_edt_cidade, R.id.endereco_entrega_edt_uf, R.id.endereco_entrega_edt_cep).map { findViewById(it) }
        // Wired before loading, so the button works even when loading fails.
        findViewById<View>(R.id.endereco_entrega_btn_salvar).setOnClickListener { salvar() }
        try {
            // Without the extra, getCadastro receives 0.
            cadastro = CadastroDB().getCadastro(intent.getIntExtra("id", 0))
        } catch (e: Exception) {
            erro(e)
            // Skips filling the fields.
            return
        }
        listOf(cadastro.endereco, cadastro.numero, cadastro.bairro, cadastro.cidade, cadastro.uf, cadastro.cep)
            .forEachIndexed { i, valor -> campos[i].setText(valor) }
    }

    private fun erro(e: Exception) = MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)

    private fun salvar() {
        try {
            // Values are trimmed before saving, so " 12 " is stored as "12".
            val v = campos.map { it.text.toString().trim() }
            cadastro.endereco = v[0]
            cadastro.numero = v[1]
            cadastro.bairro = v[2]
            cadastro.cidade = v[3]
            cadastro.uf = v[4]
            cadastro.cep = v[5]
            CadastroDB().Save(cadastro)
        } catch (e: Exception) {
            erro(e)
            return
        }
        // Shown only after Save returns without throwing.
        MensagemView.show(this, R.string.endereco_entrega_gravado, MensagemView.MensageTipo.AVISO)
    }
}
