/*
 * Lists customers from CadastroDB.consulta in a CursorAdapter. Each search, and each resume, swaps
 * in a new cursor. Rows read column 0 as the id, 1 as the name and 2 as the document. A row tap
 * opens the customer in VISUALIZAR mode, the new button opens one in NOVO mode, and each row's own
 * button starts a sale for that customer. The new-sale flag is read on resume, before the query
 * runs, so rows bound by that query use the current value.
 */
package br.com.syrotix.view

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import futura.android.dialog.SubMenuDialog
import futura.android.mensage.br.MensagemView
import futura.android.util.br.FuncoesUteis
import genericFutura.bd.cadastro.CadastroDB

/** The customers of the local database with a search; a tap opens one, each row offers a new sale. */
abstract class ClientesConsultaView : NavigationDrawerView() {

    abstract val clientesCadastroActivityClass: Class<*>
    abstract val novaVendaActivityClass: Class<*>

    private lateinit var editPesquisa: EditText
    private lateinit var adapter: CursorAdapter
    /**
     * Cached because bindView runs for every row; refreshed in onResume.
     */
    private var novaVendaHabilitada = false

    override fun getLayoutId(): Int = R.layout.activity_clientes_consulta

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        editPesquisa = findViewById(R.id.clientes_consulta_edt_pesquisa)
        // Starts with no cursor until the first consultar.
        adapter = object : CursorAdapter(this, null, 0) {
            override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View =
                LayoutInflater.from(context).inflate(R.layout.item_clientes_consulta, parent, false)

            override fun bindView(view: View, context: Context, cursor: Cursor) {
                // Captured per bind, so a recycled row's button gets the id of the row it now
                // shows.
                val clienteId = cursor.getInt(0)
                view.findViewById<TextView>(R.id.item_cliente_txt_nome).text = cursor.getString(1)
                view.findViewById<TextView>(R.id.item_cliente_txt_cnpj_cpf).text = cursor.getString(2)
                val botaoNovaVenda = view.findViewById<View>(R.id.item_cliente_btn_nova_venda)
                botaoNovaVenda.visibility = if (novaVendaHabilitada) View.VISIBLE else View.GONE
                // The listener is replaced on every bind because row views are recycled.
                botaoNovaVenda.setOnClickListener { abrirNovaVenda(clienteId) }
            }
        }
        val lista = findViewById<ListView>(R.id.clientes_consulta_lista)
        lista.adapter = adapter
        // CursorAdapter.getItem returns the cursor moved to the tapped position, so column 0 holds
        // that row's id.
        lista.setOnItemClickListener { _, _, position, _ -> abrirActivityCliente(adapter.getItem(position) as Cursor) }
        // Each text change queries again; typing "ana" runs three queries.
        editPesquisa.doAfterTextChanged { consultar() }
        findViewById<View>(R.id.clientes_consulta_btn_novo).setOnClickListener {
            abrirActivity(Intent(this, clientesCadastroActivityClass).putExtra("operacao", SubMenuDialog.SubMenuTipo.NOVO))
        }
    }

    override fun onResume() {
        super.onResume()
        // Set before consultar, so the rows bound by this query see the current value.
        novaVendaHabilitada = isNovaVendaEnabled()
        consultar()
    }

    override fun onDestroy() {
        // changeCursor closes the previous cursor, so passing null closes the last one.
        adapter.changeCursor(null)
        super.onDestroy()
    }

    private fun consultar() {
        try {
            // changeCursor closes the old cursor. If the query throws, the old cursor stays and
            // the error is shown.
            adapter.changeCursor(CadastroDB().consulta(editPesquisa.text.toString()))
        } catch (e: Exception) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)
        }
    }

    open fun criarNovaVendaIntent(pClienteId: Int): Intent =
        Intent(this, novaVendaActivityClass).putExtra("nova_venda_cliente_id", pClienteId)

    open fun abrirActivityCliente(mCursor: Cursor) {
        // The cursor is already positioned on the tapped row.
        abrirActivity(Intent(this, clientesCadastroActivityClass).putExtra("id", mCursor.getInt(0))
            .putExtra("operacao", SubMenuDialog.SubMenuTipo.VISUALIZAR))
    }

    /**
     * Every screen opened from the list goes through the same navigation setup.
     */
    fun abrirActivity(intent: Intent) {
        configurarMenuNavegacao(intent)
        startActivity(intent)
    }

    open fun isNovaVendaEnabled(): Boolean = true

    open fun abrirNovaVenda(pClienteId: Int) {
        startActivity(criarNovaVendaIntent(pClienteId))
    }
}
