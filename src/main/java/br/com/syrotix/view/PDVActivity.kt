/*
 * Point-of-sale screen. The sale in progress lives in PDVViewModel.pedido; the activity redraws
 * the total when it changes and opens screens and dialogs when the view model raises events. Some
 * events carry a callback that the opened dialog or returning screen answers. An item comes from a
 * typed code or from product search, passes the value and quantity locks and then the stock rule,
 * and only then goes into the order. Search results first have their stock queried one after
 * another, then are added one at a time, each addition started by the previous one's end. Leaving
 * closes the cash register, sends pending records and, only if the send succeeds, ends the
 * process.
 */
package br.com.syrotix.view

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.KeyEvent
import android.view.View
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
import genericFutura.model.produto.Produto
import genericFutura.view.BaseActivity
import java.text.DecimalFormat
import kotlin.jvm.internal.Ref

/**
 * Acts as the sellers dialog's listener, so seller changes arrive in onVendedoresPedidoAlterados.
 */
class PDVActivity : BaseActivity(), SelecionarVendedorDialogFragment.Listener {

    /**
     * Outlives a rotation and holds the sale in progress.
     */
    private val viewModel: PDVViewModel by viewModels()

    private lateinit var drawer: DrawerLayout
    private lateinit var editCodigo: EditText
    private lateinit var textTotal: TextView

    /**
     * A canceled result, or one without data, adds nothing.
     */
    private val pesquisaProdutoLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) it.data?.let(::adicionarPesquisa)
    }

    /**
     * Set when an order query is requested and invoked when the order list returns; it is not
     * cleared afterwards.
     */
    private var pedidoConsultaCallback: SuspendableCallback<Pedido>? = null

    private val pedidoConsultaLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // A missing result, missing data or id 0 invokes nothing.
        val id = it.data?.getIntExtra("id", 0) ?: 0
        if (it.resultCode == RESULT_OK && id != 0) try {
            // Loads the chosen order into a new Pedido built like the one in novaVenda.
            pedidoConsultaCallback?.invoke(Pedido(true, false).also { p -> PedidoDB.getInstance().getPedido(id, p) })
        } catch (e: Exception) {
            erro(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before any findViewById below.
        setContentView(R.layout.activity_pdv)

        drawer = findViewById(R.id.pdv_drawer_layout)
        editCodigo = findViewById(R.id.pdv_edt_codigo)
        textTotal = findViewById(R.id.pdv_txt_total)
        val textNextQuantidade = findViewById<TextView>(R.id.pdv_txt_next_quantidade)

        // A hardware Enter reaches here on key down and again on key up: only the first adds.
        editCodigo.setOnEditorActionListener { _, _, event ->
            if (event == null || event.action == KeyEvent.ACTION_DOWN) adicionarCodigo(editCodigo.text.toString().trim())
            // Returning true marks every editor action as handled, including the ignored key-up.
            true
        }
        findViewById<View>(R.id.pdv_btn_pesquisa).setOnClickListener { abrirPesquisaProduto() }
        findViewById<View>(R.id.pdv_btn_menu).setOnClickListener { viewModel.openMenu() }
        findViewById<View>(R.id.pdv_btn_pagamento).setOnClickListener { viewModel.openPagamento() }
        textNextQuantidade.setOnClickListener { viewModel.openSetNextQuantidade() }
        findViewById<NavigationView>(R.id.pdv_nav_view).setNavigationItemSelectedListener {
            // The chosen action runs from a drawer listener once the drawer has closed; the drawer
            // closes without animation.
            drawer.addDrawerListener(ExecutarAposFecharDrawerListener(drawer, acaoMenu(it.itemId)))
            drawer.closeDrawer(GravityCompat.START, false)
            true
        }

        observeBaseUserEvents(viewModel)
        // The total is redrawn whenever the view model publishes an order.
        viewModel.pedido.observe(this) { atualizarTotal() }
        viewModel.nextQuantidadeText.observe(this) { textNextQuantidade.text = it }
        observarViewModel()

        try {
            // The cash register opens first when it is controlled. A failure is shown and the
            // screen carries on.
            if (ControleCaixa.isControlaCaixa()) PDVControleCaixa.abrirCaixa(this)
        } catch (e: Exception) {
            erro(e)
        }
        ControleReplicacaoEnvioRegistro.enviarPendentesAoAbrirApp(this)
        // Recreated by a rotation, the view model still holds the sale being made.
        if (viewModel.pedido.value == null) novaVenda(intent.getIntExtra("nova_venda_cliente_id", 0))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val clienteId = intent.getIntExtra("nova_venda_cliente_id", 0)
        // Id 0 is ignored, so reopening the screen without a customer keeps the current sale. A
        // nonzero id replaces it with a new sale for that customer.
        if (clienteId != 0) novaVenda(clienteId)
    }

    private fun erro(e: Exception) = MensagemView.show(this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO)

    /**
     * Returns function references that the drawer listener calls later. Any id not listed falls
     * through to openSair.
     */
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
        else -> viewModel::openSair
    }

    private fun <T> observar(evento: LiveData<Event<T>>, acao: (T) -> Unit) {
        // The action runs only with the non-null content that getContentIfNotHandled returns.
        evento.observe(this) { it?.getContentIfNotHandled()?.let(acao) }
    }

    private fun abrir(cls: Class<*>) = startActivity(Intent(this, cls))

    private fun observarViewModel() = with(viewModel) {
        observar(drawerNavEvent) { drawer.openDrawer(GravityCompat.START, false) }
        // A new sale with no customer.
        observar(novaVendaEvent) { novaVenda(0) }
        observar(sairEvent) { sair() }
        observar(cancelarPedidoEvent) { cancelarPedido() }
        observar(registroEventosEvent) { mostrarRegistroEventos() }
        observar(terminalConfigEditEvent) { abrir(PDVConfiguracaoView::class.java) }
        observar(impressaoConfigEditEvent) { abrir(ConfiguracaoImpressaoView::class.java) }
        observar(openServidorEvent) { abrir(MainView::class.java) }
        observar(openClienteCompletoEvent) { abrir(PDVClientesConsultaView::class.java) }
        observar(selecionarClienteEvent) {
            SelecionarClienteDialogFragment.newInstance(pedido.value).show(supportFragmentManager)
        }
        // These last three events carry a callback that the dialog or screen they open receives.
        setNextQuantidadeEvent.observe(this@PDVActivity, SuspendableEventObserver { quantidade: Double, callback ->
            NextQuantidadeDialogFragment.newInstance(quantidade, callback).show(supportFragmentManager)
        })
        pedidoConsultaEvent.observe(this@PDVActivity, SuspendableEventObserver { _: Unit, callback ->
            pedidoConsultaCallback = callback
            // The callback is stored before launching; pedidoConsultaLauncher invokes it when an
            // order comes back.
            pedidoConsultaLauncher.launch(Intent(this@PDVActivity, PedidoVendaConsultaView::class.java))
        })
        pagamentoEvent.observe(this@PDVActivity, SuspendableEventObserver { _: Unit, callback -> abrirPagamento(callback) })
    }

    private fun novaVenda(clienteId: Int) {
        try {
            // Novo runs first. The customer is set only for a nonzero id.
            val pedido = Pedido(true, false)
            pedido.Novo()
            if (clienteId != 0) pedido.setCadastroInteger(clienteId)
            // The total is redrawn after each recalculation; the error text is ignored.
            pedido.setOnCalculoListener(object : Pedido.OnCalculoListener {
                override fun onCalculoStarted() {}
                override fun onCalculoFinished(erro: String?) = atualizarTotal()
            })
            viewModel.atualizarPedido(pedido)
        } catch (e: Exception) {
            erro(e)
        }
    }

    private fun atualizarTotal() {
        // The format pattern comes from Parametros. With no order, or no total, 0 is formatted.
        textTotal.text = DecimalFormat(Parametros.getInstace().casasDecimaisMonetarioMask, FuncoesUteis.getDecimalFormatSymbols())
            .format(viewModel.pedido.value?.totalPedido ?: 0f)
    }

    private fun adicionarCodigo(codigo: String) {
        // Does nothing without a sale, and nothing for an empty code.
        val pedido = viewModel.pedido.value ?: return
        if (codigo.isEmpty()) return
        try {
            // Tries the barcode first, then the code as a numeric product id. For example, "123"
            // that matches no barcode is used as id 123, while "ABC" with no barcode match raises
            // the not-found error.
            val produtoId = Produto.getByCodigoBarra(codigo)?.id ?: codigo.toIntOrNull()
                ?: throw ExceptionRes(R.string.codigo_barras_nao_encontrado)
            // Uses the pending next quantity. The code field is cleared and the quantity reset
            // whether or not the item went in.
            validarEAdicionarItem(pedido, novoItem(pedido, produtoId, viewModel.nextQuantidade.toFloat())) {
                editCodigo.setText("")
                viewModel.resetNextQuantidade()
            }
        } catch (e: Exception) {
            erro(e)
        }
    }

    /**
     * Validar runs here and may throw. Both callers build items inside a try and show that error.
     */
    private fun novoItem(pedido: Pedido, produtoId: Int, quantidade: Float) = PedidoItem().apply {
        Novo()
        setTabelaPrecoInteger(pedido.tabelaPrecoInteger)
        setProdutoInteger(produtoId)
        this.quantidade = quantidade
        Validar()
    }

    /** The locks, then the stock rule; onFim runs whether the item went in or not. */
    private fun validarEAdicionarItem(pedido: Pedido, item: PedidoItem, onFim: () -> Unit) {
        // A holder the lock listener writes its message into; a non-null message after validar
        // means a lock rejected the item.
        val mensagemTrava = Ref.ObjectRef<String>()
        PedidoItemTravaValorQtde().validar(item, ValidarTravasValorQuantidadeListener(mensagemTrava))
        if (mensagemTrava.element != null) {
            MensagemView.show(this, mensagemTrava.element, MensagemView.MensageTipo.ERRO)
            onFim()
            return
        }
        // No handler is given for insufficient stock; canceling runs onFim alone.
        ControleEstoqueVenda().calcularEstoque(item, pedido, ValidarEstoquePedidoItemListener(item, item.quantidade, this,
            onCancelado = onFim,
            onSucesso = {
                try {
                    // A failed AddItem is shown, and onFim still runs afterwards.
                    pedido.AddItem(item)
                } catch (e: Exception) {
                    erro(e)
                }
                onFim()
            },
            onEstoqueInsuficiente = null))
    }

    private fun abrirPesquisaProduto() {
        val pedido = viewModel.pedido.value ?: return
        val intent = Intent(this, PDVProdutoPesquisaActivity::class.java)
        // The price table is passed only when the order has one.
        pedido.tabelaPrecoInteger?.let { intent.putExtra(ProdutoPesquisaView.TABLE_PRICE_ID, it) }
        pesquisaProdutoLauncher.launch(intent)
    }

    /** One product (product_id) or a batch (product_ids with product_quantities). */
    private fun adicionarPesquisa(data: Intent) {
        val pedido = viewModel.pedido.value ?: return
        val produtoId = data.getIntExtra(ProdutoPesquisaView.PRODUCT_ID, 0)
        // A single product id takes precedence. Otherwise the id array is used, and without either
        // nothing happens.
        val produtoIds = if (produtoId != 0) intArrayOf(produtoId) else data.getIntArrayExtra("product_ids") ?: return
        val quantidades = data.getIntArrayExtra("product_quantities")
        try {
            // Quantities match ids by index. Missing entries fall back to the next quantity: ids
            // [5, 7] with quantities [2] give 2 and the next quantity.
            val itens = ArrayList(produtoIds.mapIndexed { i, id ->
                novoItem(pedido, id, quantidades?.getOrNull(i)?.toFloat() ?: viewModel.nextQuantidade.toFloat())
            })
            // Stock is queried for all items before any is added; an error in that chain does
            // nothing more.
            calcularEstoqueItemPesquisa(itens, 0, { adicionarItensPesquisa(pedido, itens, 0) }, {})
        } catch (e: Exception) {
            erro(e)
        }
    }

    private fun adicionarItensPesquisa(pedido: Pedido, itens: ArrayList<PedidoItem>, index: Int) {
        // Adds the items in order, each started from the previous item's onFim, so a rejected item
        // does not stop the rest. After the last item, the next quantity is reset.
        if (index < itens.size) validarEAdicionarItem(pedido, itens[index]) { adicionarItensPesquisa(pedido, itens, index + 1) }
        else viewModel.resetNextQuantidade()
    }

    fun calcularEstoqueItemPesquisa(pedidoItens: ArrayList<PedidoItem>, index: Int, onSucesso: () -> Unit, onErro: () -> Unit) {
        // The end of the chain hides the progress and reports success.
        if (index >= pedidoItens.size) {
            hideProgressoRapido()
            onSucesso()
            return
        }
        // The progress is shown once, at the first item.
        if (index == 0) showProgressoRapido(getString(R.string.consultando_estoque))
        val pedidoItem = pedidoItens[index]
        // Uses the sale's company, or null when there is no sale.
        val consultaEstoque = ControleReplicacaoConsultaEstoque(pedidoItem.produtoInteger, viewModel.pedido.value?.empresaInteger)
        consultaEstoque.setShowDialog(false)
        // The listener receives the list, this index and both outcomes.
        consultaEstoque.setOnFinalizada(CalcularEstoqueItemPesquisaListener(pedidoItem, consultaEstoque, this, pedidoItens, index, onSucesso, onErro))
        consultaEstoque.execute(this)
    }

    /**
     * Sums the quantity of the same product already in the order, only when product grouping is
     * on. An order with 2 and 3 of product 5 gives 5.
     */
    fun getQuantidadePedidoPesquisa(pedidoItem: PedidoItem): Float =
        if (Parametros.getInstace().agrupamentoProduto != true) 0f
        else viewModel.pedido.value?.pedidoItens?.filter { it.produtoInteger == pedidoItem.produtoInteger }
            ?.sumOf { it.quantidade.toDouble() }?.toFloat() ?: 0f

    fun restaurarQuantidadePedidoItemPesquisa(pedidoItem: PedidoItem, quantidadeOriginal: Float) {
        pedidoItem.quantidade = quantidadeOriginal
    }

    /**
     * Only the BLOQUEIA setting blocks, and unknown stock always blocks. Otherwise, stock 4 with 2
     * requested and 3 already in the order gives 4 < 5, which blocks.
     */
    fun isEstoqueInsuficienteBloqueado(pedidoItem: PedidoItem): Boolean {
        if (Parametros.getInstace().calculoEstoqueVenda != ParametrosTipos.CalculoEstoqueVendaTipo.BLOQUEIA) return false
        val estoque = pedidoItem.estoque ?: return true
        return estoque < pedidoItem.quantidade + getQuantidadePedidoPesquisa(pedidoItem)
    }

    private fun abrirVendedores() {
        val pedido = viewModel.pedido.value ?: return
        // Seller changes are allowed only while the order is DIGITACAO or ABERTO.
        SelecionarVendedorDialogFragment.newInstance(pedido,
            pedido.status == TiposComum.PedidoStatus.DIGITACAO || pedido.status == TiposComum.PedidoStatus.ABERTO)
            .show(supportFragmentManager)
    }

    override fun onVendedoresPedidoAlterados() {
        // Passes the current order back to atualizarPedido after the sellers change.
        viewModel.atualizarPedido(viewModel.pedido.value)
    }

    private fun cancelarPedido() {
        val pedido = viewModel.pedido.value ?: return
        // On completion, the same order goes back to the view model and a confirmation is shown.
        val cancelamento = PedidoCancelamento(this, pedido) {
            viewModel.atualizarPedido(pedido)
            MensagemView.show(this, getString(R.string.pdv_pedido_cancelado), MensagemView.MensageTipo.AVISO)
        }
        val respostas = cancelamento.respostas
        // All four listeners share the cancellation's respostas.
        cancelamento.executar(CancelarPedidoConfigIdListener(respostas, this), CancelarPedidoJustificativaListener(respostas),
            CancelarPedidoTipoImpressoraListener(respostas), CancelarPedidoTipoPapelListener(respostas))
    }

    private fun abrirPagamento(callback: SuspendableCallback<UserOperationResult>) {
        val pedido = viewModel.pedido.value ?: return
        // A null total counts as 0. COMPLETED is reported only from enviarPedido's completion. A
        // thrown error, or closing the dialog, reports CANCELLED.
        PagamentoDetailDialogFragment.newInstance((pedido.totalPedido ?: 0f).toDouble(),
            onAplicado = {
                try {
                    // The order is marked BAIXADO and saved before it is sent.
                    pedido.setStatus(TiposComum.PedidoStatus.BAIXADO)
                    PedidoDB.getInstance().Save(pedido)
                    viewModel.enviarPedido(this) { callback(UserOperationResult.COMPLETED) }
                } catch (e: Exception) {
                    erro(e)
                    callback(UserOperationResult.CANCELLED)
                }
            },
            onFechado = { callback(UserOperationResult.CANCELLED) })
            .show(supportFragmentManager)
    }

    private fun mostrarRegistroEventos() {
        // Uses the last send operation's log. Any other operation type, or none at all, leads to
        // the empty-log message.
        val log = (ControleReplicacao.getUltimaReplicacao(ReplicadorSincronoRunnable.OperacaoTipo.ENVIAR)
            as? ControleReplicacaoEnvioRegistro)?.resultado
        // One line per record, "table key: status", where status is the sent text or the record's
        // message.
        MensagemView.show(this, if (log.isNullOrEmpty()) getString(R.string.pdv_registro_eventos_vazio)
        else log.joinToString("\n") {
            "${it.tabela} ${it.pkValue}: ${if (it.isEnviado) getString(R.string.pdv_registro_enviado) else it.mensagem}"
        }, MensagemView.MensageTipo.AVISO)
    }

    private fun sair() {
        // The cash register is closed before the pending records are sent.
        if (ControleCaixa.isControlaCaixa()) ControleCaixa.fecharCaixa()
        val envio = ControleReplicacaoEnvioRegistro()
        envio.BuscaRegistroPendente()
        envio.setOnFinalizada(object : ReplicadorSincronoRunnable.ReplicacaoFinalizada {
            // The process ends only when the send succeeds. An error shows its message, or the
            // connection message when it has none.
            override fun OnSucesso() = finalizarProcesso()

            override fun OnErro(pErro: String?) = MensagemView.show(this@PDVActivity, pErro ?: getString(R.string.impossivel_conectar),
                MensagemView.MensageTipo.ERRO, FecharCaixaErroConexaoListener(this@PDVActivity))
        })
        envio.execute(this)
    }

    fun finalizarProcesso() {
        // finishAffinity closes this task's screens, then the process is killed.
        finishAffinity()
        Process.killProcess(Process.myPid())
    }
}
