package br.com.syrotix.view

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LiveData

import br.com.syrotix.architecture.Event
import br.com.syrotix.architecture.SuspendableCallback
import br.com.syrotix.architecture.SuspendableEventObserver
import br.com.syrotix.architecture.UserOperationResult
import br.com.syrotix.lib.tipo.TiposComum
import br.com.syrotix.replicador.controle.ControleReplicacao
import br.com.syrotix.replicador.controle.ControleReplicacaoConsultaEstoque
import br.com.syrotix.replicador.controle.ControleReplicacaoEnvioRegistro
import br.com.syrotix.replicador.core.ReplicadorSincronoRunnable
import br.com.syrotix.viewmodel.PDVViewModel

import com.google.android.material.navigation.NavigationView

import futura.android.application.br.ExceptionRes
import futura.android.basedados.br.BaseDados
import futura.android.mensage.br.MensagemView
import futura.android.util.br.FuncoesUteis

import genericFutura.bd.pedido.PedidoDB
import genericFutura.controle.ControleEstoqueVenda
import genericFutura.geral.ControleCaixa
import genericFutura.geral.PDVControleCaixa
import genericFutura.geral.PedidoCancelamento
import genericFutura.model.geral.Parametros
import genericFutura.model.geral.ParametrosTipos
import genericFutura.model.pedido.Pedido
import genericFutura.model.pedido.PedidoItem
import genericFutura.model.pedido.PedidoItemTravaValorQtde
import genericFutura.view.BaseActivity

import java.text.DecimalFormat

import kotlin.jvm.internal.Ref

/**
 * The PDV checkout: a product code typed (or a search result) goes into the sale with the next
 * quantity; the drawer runs the view model's actions, and every view-model event is answered here.
 */
class PDVActivity : BaseActivity(), SelecionarVendedorDialogFragment.Listener {

    companion object {
        const val EXTRA_NOVA_VENDA_CLIENTE_ID = "nova_venda_cliente_id"
    }

    private val viewModel: PDVViewModel by viewModels()

    private lateinit var drawer: DrawerLayout
    private lateinit var editCodigo: EditText
    private lateinit var textTotal: TextView
    private lateinit var textNextQuantidade: TextView

    private val pesquisaProdutoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        processarResultadoPesquisa(it.resultCode, it.data)
    }

    private var pedidoConsultaCallback: SuspendableCallback<Pedido>? = null

    private val pedidoConsultaLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val id = it.data?.getIntExtra("id", 0) ?: 0
        if (it.resultCode != RESULT_OK || id == 0) return@registerForActivityResult
        try {
            val pedido = Pedido(true, false)
            PedidoDB.getInstance().getPedido(id, pedido)
            pedidoConsultaCallback?.invoke(pedido)
        } catch (e: Exception) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdv)

        drawer = findViewById(R.id.pdv_drawer_layout)
        editCodigo = findViewById(R.id.pdv_edt_codigo)
        textTotal = findViewById(R.id.pdv_txt_total)
        textNextQuantidade = findViewById(R.id.pdv_txt_next_quantidade)

        editCodigo.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                adicionarCodigo(editCodigo.text.toString())
                true
            } else false
        }
        findViewById<View>(R.id.pdv_btn_pesquisa).setOnClickListener { abrirPesquisaProduto() }
        findViewById<View>(R.id.pdv_btn_menu).setOnClickListener { viewModel.openMenu() }
        findViewById<View>(R.id.pdv_btn_pagamento).setOnClickListener { viewModel.openPagamento() }
        textNextQuantidade.setOnClickListener { viewModel.openSetNextQuantidade() }
        findViewById<NavigationView>(R.id.pdv_nav_view).setNavigationItemSelectedListener {
            executarAposFecharDrawer(acaoMenu(it.itemId))
            true
        }

        observeBaseUserEvents(viewModel)
        observarViewModel()

        try {
            if (ControleCaixa.isControlaCaixa()) {
                PDVControleCaixa.loadCaixaEmAberto(this)
            }
        } catch (e: Exception) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)
        }
        ControleReplicacaoEnvioRegistro.enviarPendentesAoAbrirApp(this)
        novaVenda(intent.getIntExtra(EXTRA_NOVA_VENDA_CLIENTE_ID, 0))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val clienteId = intent.getIntExtra(EXTRA_NOVA_VENDA_CLIENTE_ID, 0)
        if (clienteId != 0) {
            novaVenda(clienteId)
        }
    }

    private fun acaoMenu(itemId: Int): () -> Unit = when (itemId) {
        R.id.pdv_menu_pagamento -> viewModel::openPagamento
        R.id.pdv_menu_quantidade -> viewModel::openSetNextQuantidade
        R.id.pdv_menu_selecionar_cliente -> viewModel::openSelecionarCliente
        R.id.pdv_menu_vendedores -> ::abrirVendedores
        R.id.pdv_menu_cancelar_pedido -> viewModel::cancelarpedido
        R.id.pdv_menu_pedidos -> viewModel::openPedidoConsulta
        R.id.pdv_menu_clientes -> viewModel::openClientesCompleto
        R.id.pdv_menu_registro_eventos -> viewModel::openRegistroEventos
        R.id.pdv_menu_impressao -> viewModel::openImpressaoConfigEdit
        R.id.pdv_menu_terminal -> viewModel::openTerminalConfigEdit
        R.id.pdv_menu_servidor -> viewModel::openServidor
        R.id.pdv_menu_logout -> viewModel::openLogout
        R.id.pdv_menu_sair -> viewModel::openSair
        else -> ({})
    }

    private fun executarAposFecharDrawer(acao: () -> Unit) {
        drawer.addDrawerListener(ExecutarAposFecharDrawerListener(drawer, acao))
        drawer.closeDrawer(GravityCompat.START, false)
    }

    private fun <T> observarEvento(evento: LiveData<Event<T>>, acao: (T) -> Unit) {
        evento.observe(this) { it?.getContentIfNotHandled()?.let(acao) }
    }

    private fun observarViewModel() {
        viewModel.pedido.observe(this) { atualizarTotal() }
        viewModel.nextQuantidadeText.observe(this) { textNextQuantidade.text = it }

        observarEvento(viewModel.drawerNavEvent) { drawer.openDrawer(GravityCompat.START, false) }
        observarEvento(viewModel.novaVendaEvent) { novaVenda(0) }
        observarEvento(viewModel.sairEvent) { sair() }
        observarEvento(viewModel.cancelarPedidoEvent) { cancelarPedido(it) }
        observarEvento(viewModel.registroEventosEvent) { mostrarRegistroEventos() }
        observarEvento(viewModel.terminalConfigEditEvent) { startActivity(Intent(this, PDVConfiguracaoView::class.java)) }
        observarEvento(viewModel.impressaoConfigEditEvent) { startActivity(Intent(this, ConfiguracaoImpressaoView::class.java)) }
        observarEvento(viewModel.openServidorEvent) { startActivity(Intent(this, MainView::class.java)) }
        observarEvento(viewModel.openClienteCompletoEvent) { startActivity(Intent(this, PDVClientesConsultaView::class.java)) }
        observarEvento(viewModel.selecionarClienteEvent) {
            SelecionarClienteDialogFragment.newInstance(viewModel.pedido.value).show(supportFragmentManager)
        }

        viewModel.setNextQuantidadeEvent.observe(this, SuspendableEventObserver { quantidade: Double, callback ->
            NextQuantidadeDialogFragment.newInstance(quantidade, callback).show(supportFragmentManager)
        })
        viewModel.pedidoConsultaEvent.observe(this, SuspendableEventObserver { _: Unit, callback ->
            pedidoConsultaCallback = callback
            pedidoConsultaLauncher.launch(Intent(this, PedidoVendaConsultaView::class.java))
        })
        viewModel.pagamentoEvent.observe(this, SuspendableEventObserver { _: Unit, callback ->
            abrirPagamento(callback)
        })
    }

    private fun novaVenda(clienteId: Int) {
        try {
            val pedido = Pedido(true, false)
            pedido.Novo()
            if (clienteId != 0) {
                pedido.setCadastroInteger(clienteId)
            }
            pedido.setOnCalculoListener(object : Pedido.OnCalculoListener {
                override fun onCalculoStarted() {
                }

                override fun onCalculoFinished(erro: String?) {
                    runOnUiThread { atualizarTotal() }
                }
            })
            viewModel.atualizarPedido(pedido)
        } catch (e: Exception) {
            MensagemView.show(this, FuncoesUteis.formatErro(R.string.erro_inserir, e), MensagemView.MensageTipo.ERRO)
        }
    }

    private fun atualizarTotal() {
        val total = viewModel.pedido.value?.totalPedido ?: 0f
        textTotal.text = DecimalFormat("#,##0.00", FuncoesUteis.getDecimalFormatSymbols()).format(total)
    }

    //=region Itens

    /**
     * The typed code is a barcode, else a product id.
     */
    private fun adicionarCodigo(codigo: String) {
        val pedido = viewModel.pedido.value ?: return
        if (codigo.isBlank()) return
        try {
            val produtoId = BaseDados.getInstance().getLoockup(codigo.trim(), "produto_codigo_barra", "codigo_barra", "fk_produto", "")
                ?: codigo.trim().takeIf { it.toIntOrNull() != null && BaseDados.getInstance().isExists("produto", it.toInt()) }
                ?: throw ExceptionRes(R.string.codigo_barras_nao_encontrado)
            val item = novoItem(pedido, produtoId.toInt(), viewModel.nextQuantidade.toFloat())
            validarEAdicionarItem(pedido, item) {
                editCodigo.setText("")
                viewModel.resetNextQuantidade()
            }
        } catch (e: Exception) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)
        }
    }

    private fun novoItem(pedido: Pedido, produtoId: Int, quantidade: Float): PedidoItem {
        val item = PedidoItem()
        item.Novo()
        item.setTabelaPrecoInteger(getTabelaPrecoPesquisa(pedido))
        item.setProdutoInteger(produtoId)
        item.quantidade = quantidade
        item.Validar()
        return item
    }

    /**
     * The value/quantity locks first (a lock shows its message and adds nothing), then the stock
     * rule; onFim runs after the item went in, and also when it was refused, so a chain goes on.
     */
    private fun validarEAdicionarItem(pedido: Pedido, item: PedidoItem, onFim: () -> Unit) {
        val mensagemTrava = Ref.ObjectRef<String>()
        PedidoItemTravaValorQtde().validar(item, ValidarTravasValorQuantidadeListener(mensagemTrava))
        if (mensagemTrava.element != null) {
            MensagemView.show(this, mensagemTrava.element, MensagemView.MensageTipo.ERRO)
            onFim()
            return
        }

        ControleEstoqueVenda().calcularEstoque(item, pedido, ValidarEstoquePedidoItemListener(item, item.quantidade, this,
            onCancelado = onFim,
            onSucesso = {
                try {
                    pedido.AddItem(item)
                } catch (e: Exception) {
                    MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)
                }
                atualizarTotal()
                onFim()
            },
            onEstoqueInsuficiente = null))
    }

    private fun getTabelaPrecoPesquisa(pedido: Pedido): Int? {
        val tabelaPrecoId = pedido.tabelaPrecoInteger ?: Parametros.getInstace().tabelaPrecoPadraoInteger
        if (pedido.tabelaPrecoInteger == null && tabelaPrecoId != null) {
            pedido.setTabelaPrecoInteger(tabelaPrecoId)
        }
        return tabelaPrecoId
    }

    private fun getEmpresaPesquisa(pedido: Pedido): Int? = pedido.empresaInteger ?: Parametros.getInstace().empresaInteger

    private fun abrirPesquisaProduto() {
        val pedido = viewModel.pedido.value ?: return
        val intent = Intent(this, PDVProdutoPesquisaActivity::class.java)
        getTabelaPrecoPesquisa(pedido)?.let { intent.putExtra("table_price_id", it) }
        getEmpresaPesquisa(pedido)?.let { intent.putExtra("company_id", it) }
        pesquisaProdutoLauncher.launch(intent)
    }

    /**
     * One product (product_id) or a batch (result_action 3: product_ids with product_quantities);
     * each item's stock is asked of the server, then each is validated and added.
     */
    private fun processarResultadoPesquisa(resultCode: Int, data: Intent?) {
        val pedido = viewModel.pedido.value
        if (resultCode != RESULT_OK || data == null || pedido == null) return

        val produtoId = data.getIntExtra("product_id", 0)
        val produtoIds: IntArray
        val quantidades: IntArray?
        if (produtoId != 0) {
            produtoIds = intArrayOf(produtoId)
            quantidades = null
        } else if (data.getIntExtra("result_action", 1) == 3 && data.getIntArrayExtra("product_ids") != null) {
            produtoIds = data.getIntArrayExtra("product_ids")!!
            quantidades = data.getIntArrayExtra("product_quantities")
        } else return

        val itens = ArrayList<PedidoItem>()
        try {
            produtoIds.forEachIndexed { i, id ->
                if (id == 0) return@forEachIndexed
                val quantidade = if (quantidades != null && i < quantidades.size) maxOf(quantidades[i], 1).toFloat()
                else viewModel.nextQuantidade.toFloat()
                itens.add(novoItem(pedido, id, quantidade))
            }
        } catch (e: Exception) {
            MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)
            return
        }
        calcularEstoqueItemPesquisa(itens, 0, { adicionarItensPesquisa(pedido, itens, 0) }, {})
    }

    private fun adicionarItensPesquisa(pedido: Pedido, itens: ArrayList<PedidoItem>, index: Int) {
        if (index >= itens.size) {
            viewModel.resetNextQuantidade()
            return
        }
        validarEAdicionarItem(pedido, itens[index]) { adicionarItensPesquisa(pedido, itens, index + 1) }
    }

    /**
     * Asks the server the stock of each item in turn (CalcularEstoqueItemPesquisaListener moves to
     * the next index); past the last one, onSucesso runs.
     */
    fun calcularEstoqueItemPesquisa(pedidoItens: ArrayList<PedidoItem>, index: Int, onSucesso: () -> Unit, onErro: () -> Unit) {
        if (index >= pedidoItens.size) {
            hideProgressoRapido()
            onSucesso()
            return
        }
        if (index == 0) {
            showProgressoRapido(getString(R.string.pdv_consultando_estoque))
        }
        val pedidoItem = pedidoItens[index]
        val consultaEstoque = ControleReplicacaoConsultaEstoque(pedidoItem.produtoInteger,
            viewModel.pedido.value?.let { getEmpresaPesquisa(it) })
        consultaEstoque.setShowDialog(false)
        consultaEstoque.setOnFinalizada(CalcularEstoqueItemPesquisaListener(pedidoItem, consultaEstoque, this, pedidoItens, index, onSucesso, onErro))
        consultaEstoque.execute(this)
    }

    /**
     * The quantity of the same product already in the sale; 0 without product grouping.
     */
    fun getQuantidadePedidoPesquisa(pedidoItem: PedidoItem): Float {
        if (Parametros.getInstace().agrupamentoProduto != true) return 0f
        val produtoId = pedidoItem.produtoInteger ?: return 0f
        return viewModel.pedido.value?.pedidoItens?.filter { it.produtoInteger == produtoId }?.sumOf { it.quantidade.toDouble() }?.toFloat() ?: 0f
    }

    fun restaurarQuantidadePedidoItemPesquisa(pedidoItem: PedidoItem, quantidadeOriginal: Float) {
        try {
            pedidoItem.quantidade = quantidadeOriginal
        } catch (e: Exception) {
            MensagemView.show(this, e.message, MensagemView.MensageTipo.ERRO)
        }
    }

    /**
     * Only under BLOQUEIA: unknown stock, or stock below the item plus the sale's quantity.
     */
    fun isEstoqueInsuficienteBloqueado(pedidoItem: PedidoItem): Boolean {
        if (Parametros.getInstace().calculoEstoqueVenda != ParametrosTipos.CalculoEstoqueVendaTipo.BLOQUEIA) return false
        val estoque = pedidoItem.estoque ?: return true
        return estoque < pedidoItem.quantidade + getQuantidadePedidoPesquisa(pedidoItem)
    }

    //=endregion

    private fun abrirVendedores() {
        val pedido = viewModel.pedido.value ?: return
        SelecionarVendedorDialogFragment.newInstance(pedido,
            pedido.status == TiposComum.PedidoStatus.DIGITACAO || pedido.status == TiposComum.PedidoStatus.ABERTO)
            .show(supportFragmentManager)
    }

    override fun onVendedoresPedidoAlterados() {
        viewModel.atualizarPedido(viewModel.pedido.value)
    }

    private fun cancelarPedido(operacao: PedidoCancelamento.Operacao) {
        val pedido = viewModel.pedido.value ?: return
        val cancelamento = PedidoCancelamento(this, pedido, operacao) {
            viewModel.atualizarPedido(pedido)
            MensagemView.show(this, getString(R.string.pdv_pedido_cancelado), MensagemView.MensageTipo.AVISO)
        }
        cancelamento.executar(
            CancelarPedidoConfigIdListener(cancelamento.configListener, this),
            CancelarPedidoJustificativaListener(cancelamento.justificativaListener),
            CancelarPedidoTipoImpressoraListener(cancelamento.tipoImpressoraListener),
            CancelarPedidoTipoPapelListener(cancelamento.tipoPapelListener))
    }

    /**
     * Applying the amount settles the sale (BAIXADO), sends it and answers COMPLETED; closing the
     * dialog answers CANCELLED.
     */
    private fun abrirPagamento(callback: SuspendableCallback<UserOperationResult>) {
        val pedido = viewModel.pedido.value ?: return
        PagamentoDetailDialogFragment.newInstance((pedido.totalPedido ?: 0f).toDouble(),
            onAplicado = {
                try {
                    pedido.setStatus(TiposComum.PedidoStatus.BAIXADO)
                    PedidoDB.getInstance().Save(pedido)
                    viewModel.enviarPedido(this) { callback.invoke(UserOperationResult.COMPLETED) }
                } catch (e: Exception) {
                    MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)
                    callback.invoke(UserOperationResult.CANCELLED)
                }
            },
            onFechado = { callback.invoke(UserOperationResult.CANCELLED) })
            .show(supportFragmentManager)
    }

    private fun mostrarRegistroEventos() {
        val resultado = (ControleReplicacao.getUltimaReplicacao(ReplicadorSincronoRunnable.OperacaoTipo.ENVIAR)
            as? ControleReplicacaoEnvioRegistro)?.resultado
        val texto = if (resultado.isNullOrEmpty()) getString(R.string.pdv_registro_eventos_vazio)
        else resultado.joinToString("\n") {
            "${it.tabela} ${it.pkValue}: ${if (it.isEnviado) getString(R.string.pdv_registro_enviado) else it.mensagem}"
        }
        MensagemView.show(this, texto, MensagemView.MensageTipo.AVISO)
    }

    /**
     * Closes the register and sends what is pending (the server is reached even when nothing is);
     * a failed send shows the connection error, whose OK ends the process as well.
     */
    private fun sair() {
        if (ControleCaixa.isControlaCaixa()) {
            ControleCaixa.fecharCaixa()
        }
        val envio = ControleReplicacaoEnvioRegistro()
        envio.clearRegistros()
        envio.clearRegistrosRecalculo()
        envio.BuscaRegistroPendente()
        envio.setOnFinalizada(object : ReplicadorSincronoRunnable.ReplicacaoFinalizada {
            override fun OnSucesso() {
                finalizarProcesso()
            }

            override fun OnErro(pErro: String?) {
                MensagemView.show(this@PDVActivity, pErro ?: getString(R.string.impossivel_conectar),
                    MensagemView.MensageTipo.ERRO, FecharCaixaErroConexaoListener(this@PDVActivity))
            }
        })
        envio.execute(this)
    }

    fun finalizarProcesso() {
        finishAffinity()
        Process.killProcess(Process.myPid())
    }
}
