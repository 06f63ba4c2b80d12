/*
 * Runs the screen where a sales order is viewed, created, edited or copied, with the order split
 * across four tabs served by the inner pager adapter. onCreate restores or builds the Pedido and
 * the item being typed, wires their callbacks back to this activity, then picks the operation's
 * load path and enables or disables the tabs. Items arrive by typing, from the product search
 * screen, from barcode capture or from the grid dialog. Search results are added one product at a
 * time through callbacks and recalculated once at the end. Saving waits for any running total
 * calculation, then writes the order on a background task and returns result extras to the caller.
 */
package br.com.syrotix.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bindroid.BindingMode;
import bindroid.converters.ToStringConverter;
import bindroid.ui.UiBinder;

import br.com.syrotix.barcodereader.parcelable.BarcodeReaderProdutoParcelable;
import br.com.syrotix.barcodereader.ui.cameraNew.VendaBarcodeCaptureActivity;
import br.com.syrotix.controle.ControleActivityFuturaMobile;
import br.com.syrotix.controle.PedidoSeuNumeroControle;
import br.com.syrotix.fragment.movimentacao.AbsPedidoVendaCadastroItensFrag;
import br.com.syrotix.fragment.movimentacao.PedidoVendaCadastroEntregaFrag;
import br.com.syrotix.fragment.movimentacao.PedidoVendaCadastroGeralFrag;
import br.com.syrotix.fragment.movimentacao.PedidoVendaCadastroItensFactory;
import br.com.syrotix.fragment.movimentacao.PedidoVendaCadastroOutrasInfoFrag;
import br.com.syrotix.genericmodel.R;
import br.com.syrotix.interfaces.PedidoVendaListener;
import br.com.syrotix.lib.tipo.TiposComum;
import br.com.syrotix.lib.tipo.TiposPedido;
import br.com.syrotix.parcelable.PedidoItemParcelable;
import br.com.syrotix.parcelable.PedidoParcelable;
import br.com.syrotix.produtograde.IProdutoGradeListener;
import br.com.syrotix.produtograde.IProdutoGradeResult;
import br.com.syrotix.produtograde.ProdutoGradeDialog;
import br.com.syrotix.produtograde.ProdutoGradeItemParcelable;
import br.com.syrotix.replicador.controle.ControleReplicacaoConsultaEstoque;

import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;
import com.google.android.material.tabs.TabLayout;

import futura.android.application.br.ExceptionRes;
import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.BaseDadosUtil;
import futura.android.basedados.br.exception.FuturaException;
import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.dialog.SubMenuDialog;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.Formatadores;
import futura.android.util.br.FuncoesUteis;

import genericFutura.bd.pedido.PedidoDB;
import genericFutura.config.promocao.PedidoDescontoVendaDB;
import genericFutura.controle.ControleEstoqueVenda;
import genericFutura.controle.PedidoProdutoKitHelper;
import genericFutura.controleacesso.ControleAcesso;
import genericFutura.geral.PedidoEmDigitacao;
import genericFutura.model.geral.Parametros;
import genericFutura.model.geral.ParametrosTipos;
import genericFutura.model.geral.Usuario;
import genericFutura.model.pedido.Pedido;
import genericFutura.model.pedido.PedidoItem;
import genericFutura.model.produto.ProdutoCodigoCaixa;
import genericFutura.replicador.controle.ControleReplicacaoGetRegistros;
import br.com.syrotix.replicador.core.ReplicadorSincronoRunnable;
import genericFutura.utils.CustomAsyncTask;
import genericFutura.view.ProdutoBarcodeCaptureActivity;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public class PedidoVendaView extends NavigationDrawerView implements Pedido.OnPedidoCadastroChange, Pedido.OnPedidoTabelaPrecoChange
        , Pedido.OnCalculoListener, PedidoItem.onNewProduto, PedidoVendaListener, MenuItem.OnMenuItemClickListener
        , VendaBarcodeCaptureActivity.OnArrayCaptureListener, ProdutoBarcodeCaptureActivity.OnCaptureListener, Pedido.OnTipoPedidoChange {
    /**
     * Intent extra that marks a resumed in-progress order by its presence alone. It sets both
     * Pedido constructor flags and decides the operation in verificaParametrosInicializacao.
     */
    public static final String CONTINUAR_DIGITACAO_PEDIDO_EXTRA = "continuar_digitacao_pedido_extra";
    /**
     * Intent extra with a client id. On a new order, a nonzero value is set as the order's client.
     */
    public static final String NOVA_VENDA_CLIENTE_ID = "nova_venda_cliente_id";
    public static final String EVENTO_ID = "evento_id";
    /**
     * Chave para objeto PEDIDO
     */
    private final static String OBJECT_PEDIDO = "object_pedido";
    /**
     * Keys written by onSaveObjects and read back in onCreate; each put has a matching pop under
     * the same key.
     */
    private final static String OBJECT_PEDIDO_ITEM = "object_pedido_item";
    private final static String OBJECT_OPERACAO = "object_operacao";

    /**
     * Keys for saving the four tab fragments, so a recreated screen reuses the same instances the
     * pager adapter returns.
     */
    private final static String FRAGMENT_GERAL = "fragment_geral";
    private final static String FRAGMENT_ITENS = "fragment_itens";
    private final static String FRAGMENT_OUTRAS_INFO = "fragment_outras_info";
    private final static String FRAGMENT_ENTREGA = "fragment_entrega";

    /**
     * Order being edited. Loaders fill this same instance in place, so the listeners attached to
     * it in onCreate and iniciaComponentes stay valid.
     */
    private Pedido mPedido;
    private Pedido.PedidoItemTravaListener mTravaListener;
    private Pedido.PedidoConfirmacao mPedidoConfirmacao;
    private Pedido.PedidoItemRepetidoListener mPedidoItemRepetidoListener;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Item currently being typed. onNovoItemDigitacao and each step of a search batch replace it,
     * so code must read the field again rather than keep an old reference.
     */
    private PedidoItem mPedidoItem;
    /**
     * mEnabled gates the save menu. mClickGravar records a save tapped while a calculation was
     * running, so onCalculoFinished can retry it.
     */
    private boolean mEnabled, mClickGravar = false;
    /**
     * Operation from saved state or from the intent's "operacao" ordinal; VISUALIZAR when the
     * extra is absent.
     */
    private SubMenuDialog.SubMenuTipo mOperacao;
    private PedidoVendaCadastroGeralFrag mGeralFrag;
    private AbsPedidoVendaCadastroItensFrag mItensFrag;
    private PedidoVendaCadastroOutrasInfoFrag mOutrasInfoFrag;
    private PedidoVendaCadastroEntregaFrag mEntregaFrag;
    /**
     * Receives grid dialog selections and turns each one into a separate order item.
     */
    private IProdutoGradeResult mIProdutoGradeResult;

    /**
     * Starts the PDV product search; its result is handed to processarResultadoProdutoPesquisa.
     */
    private ActivityResultLauncher<Intent> mPesquisaProdutoLauncher;

    /**
     * Controle de consulta estoque
     */
    protected ControleReplicacaoConsultaEstoque mConsultaEstoque;
    /**
     * Last balance query result from onChangeTipoPedido, one row per product with ID_PRODUTO and
     * SALDO columns.
     */
    private TJSONArray JsonEstoque;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d("[PedidoVendaViewDesempenho]", "[onCreate] - 1");

        super.onCreate(savedInstanceState);

        // Registered at the start of onCreate because AndroidX requires result launchers to be
        // registered before the activity is STARTED. The callback passes on only OK results that
        // carry data.
        mPesquisaProdutoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                processarResultadoProdutoPesquisa(result.getResultCode(), result.getData());
            }
        });

        // On recreation every object and fragment comes back from saved state, and the null checks
        // below then skip building new ones.
        if (hasSavedInstance()) {
            mPedido = (Pedido) popObject(OBJECT_PEDIDO);
            mPedidoItem = (PedidoItem) popObject(OBJECT_PEDIDO_ITEM);
            mOperacao = (SubMenuDialog.SubMenuTipo) popObject(OBJECT_OPERACAO);
            mGeralFrag = (PedidoVendaCadastroGeralFrag) popFragment(FRAGMENT_GERAL);
            mItensFrag = (AbsPedidoVendaCadastroItensFrag) popFragment(FRAGMENT_ITENS);
            mOutrasInfoFrag = (PedidoVendaCadastroOutrasInfoFrag) popFragment(FRAGMENT_OUTRAS_INFO);
            mEntregaFrag = (PedidoVendaCadastroEntregaFrag) popFragment(FRAGMENT_ENTREGA);
        }

        Log.d("[PedidoVendaViewDesempenho]", "[onCreate] - 2");

        mIProdutoGradeResult = new IProdutoGradeResult() {
            @Override
            public void addVenda(ArrayList<ProdutoGradeItemParcelable> pArray) {
                // Each grid entry becomes its own item. An entry that fails shows its error, and
                // the loop moves on to the next entry.
                for (ProdutoGradeItemParcelable result : pArray) {
                    mPedidoItem = onNovoItemDigitacao();

                    try {
                        mPedidoItem.setProdutoInteger(result.getId());

                        // A product without a price stops that entry before quantity and
                        // validation. The binding is refreshed first so the fields show the loaded
                        // product next to the error, which names the product description.
                        if(mPedidoItem.getUnitValor() == null || mPedidoItem.getUnitValor() == 0)
                        {
                            mItensFrag.atualizarDataBindingProduto();
                            throw new FuturaException(FuncoesUteis.formatDoisPontos(R.string.insira_valor_produto, mPedidoItem.getProduto().getDescricao()));
                        }

                        // After validation the item joins the order, the item list is shown and
                        // the entry fields are cleared for the next entry.
                        mPedidoItem.setQuantidade(result.getQuantidade());
                        mPedidoItem.Validar();
                        mPedido.AddItem(mPedidoItem);
                        mItensFrag.setVisibleCardViewItens();
                        mItensFrag.atualizarDataBindingProduto();
                        mItensFrag.cancelarItem();
                    } catch (Exception e) {
                        MensagemView.show(PedidoVendaView.this, e.getMessage(), MensagemView.MensageTipo.ERRO);
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        };

        // Maps the intent's ordinal back onto the enum. This runs only when no operation was
        // restored, so a rotation keeps the operation already decided.
        if(mOperacao == null) {
            mOperacao = SubMenuDialog.SubMenuTipo.values()[getIntent()
                    .getIntExtra("operacao",
                            SubMenuDialog.SubMenuTipo.VISUALIZAR.ordinal())];
        }

        // Asks on the UI thread before adding a product the order already holds. Only the positive
        // button calls allow; the negative button is null, so declining sends no decision.
        if(mPedidoItemRepetidoListener == null) {
            mPedidoItemRepetidoListener = new Pedido.PedidoItemRepetidoListener() {
                @Override
                public void adicionar(final PedidoItem pItem, final Pedido.DecisionHandler decisionHandler) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FuncoesUteis.Confirmacao(R.string.item_repetido
                                    , getString(R.string.pedido_produto_repetido_confirmacao)
                                            + "\n" +String.valueOf(pItem.getProduto().getId()) +
                                            " - " + pItem.getProduto().getDescricao()
                                    , PedidoVendaView.this, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            decisionHandler.allow();
                                        }
                                    }, null);
                        }
                    });
                }
            };
        }

        Log.d("[PedidoVendaViewDesempenho]", "[onCreate] - 2");

        // Built only when nothing was restored; its listeners are set on every creation, so they
        // call this screen and not one destroyed by a rotation. Both flags depend on the operation
        // and on CONTINUAR_DIGITACAO_PEDIDO_EXTRA, so they must be decided before
        // verificaParametrosInicializacao, which may change mOperacao.
        if (mPedido == null) {
            mPedido = new Pedido(mOperacao == SubMenuDialog.SubMenuTipo.NOVO
                    || mOperacao == SubMenuDialog.SubMenuTipo.EDITAR
                    || mOperacao == SubMenuDialog.SubMenuTipo.COPIAR_PEDIDO
                    || getIntent().hasExtra(CONTINUAR_DIGITACAO_PEDIDO_EXTRA)
                    , getIntent().hasExtra(CONTINUAR_DIGITACAO_PEDIDO_EXTRA));
        }
        // Lock errors from the order may arrive off the UI thread, so the message is posted to it.
        mPedido.setTravaListener(new Pedido.PedidoItemTravaListener() {
            @Override
            public void onError(final String pMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MensagemView.show(PedidoVendaView.this, pMsg, MensagemView.MensageTipo.ERRO);
                    }
                });
            }
        });
        // Generic yes/no bridge: the order's question appears as a dialog, and the two buttons map
        // to allow and deny.
        Pedido.PedidoConfirmacao confirmacao = new Pedido.PedidoConfirmacao() {
            @Override
            public void onConfirmacao(String mensagem, final Pedido.DecisionHandler pDecisionHandler) {
                FuncoesUteis.Confirmacao(R.string.atencao, mensagem, PedidoVendaView.this
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pDecisionHandler.allow();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pDecisionHandler.deny();
                            }
                        });
            }
        };
        mPedido.setPedidoConfirmacao(confirmacao);
        // Kept in a field because onChangeTipoPedido asks its stock question through it. It is
        // assigned on every creation, or later through setPedidoConfirmacao.
        mPedidoConfirmacao = confirmacao;
        mPedido.setPedidoItemRepetidoListener(mPedidoItemRepetidoListener);

        Log.d("[PedidoVendaViewDesempenho]", "[onCreate] - 4");

        // Warnings raised by the order appear as non-blocking notices.
        mPedido.setPedidoAviso(new Pedido.PedidoAviso() {
            @Override
            public void onAviso(String s) {
                MensagemView.show(PedidoVendaView.this, s, MensagemView.MensageTipo.AVISO);
            }
        });

        if (mPedidoItem == null) {
            mPedidoItem = new PedidoItem();
        }

        // Attached on every creation so the grid dialog opens on this activity. The price table is
        // read when the dialog is requested, not when the listener is attached.
        mPedidoItem.setProdutoGradeDialogListener(new IProdutoGradeListener() {
            @Override
            public boolean showDialogProdutoGrade(String codigo) {
                return ProdutoGradeDialog.show(PedidoVendaView.this
                        , ProdutoGradeDialog.ProdutoGradePesquisaTipo.DIGITACAO_ITENS, codigo, mPedido.getTabelaPrecoInteger(), mIProdutoGradeResult);
            }
        });

        Log.d("[PedidoVendaViewDesempenho]", "[onCreate] - 5");

        // Fragments are created only when none were restored, and the pager adapter returns these
        // exact instances.
        if (mGeralFrag == null) {
            mGeralFrag = new PedidoVendaCadastroGeralFrag();
        }

        if (mItensFrag == null) {
            try {
                // If the factory throws, the error is shown and mItensFrag stays as it was.
                mItensFrag = PedidoVendaCadastroItensFactory.build();
            } catch (Exception e) {
                MensagemView.show(PedidoVendaView.this, e.getMessage(), MensagemView.MensageTipo.ERRO);
            }
        }

        if (mOutrasInfoFrag == null) {
            mOutrasInfoFrag = new PedidoVendaCadastroOutrasInfoFrag();
        }

        if (mEntregaFrag == null) {
            mEntregaFrag = new PedidoVendaCadastroEntregaFrag();
        }

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // Manter o estado do fragment na troca
        mViewPager.setOffscreenPageLimit(Integer.MAX_VALUE);

        // A fresh screen opens on the items tab, which is position 1. A restored screen keeps the
        // pager's own position.
        if (!hasSavedInstance()) {
            mViewPager.setCurrentItem(1);
        }

        // The order of these calls matters. The operation is resolved and the order loaded first,
        // then listeners are registered on the loaded order, then the total is bound.
        mClickGravar = false;
        verificaParametrosInicializacao();
        iniciaComponentes();
        dataBinding();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pedido_vendas;
    }

    public void toPedidoItemFrag()
    {
        // Position 1 is the items tab in SectionsPagerAdapter.
        mViewPager.setCurrentItem(1);
    }

    public void setPedidoConfirmacao(Pedido.PedidoConfirmacao pPedidoConfirmacao) {
        // Replaces only the bridge that onChangeTipoPedido uses for stock questions; the one set
        // on the order in onCreate stays.
        mPedidoConfirmacao = pPedidoConfirmacao;
    }

    public void setTravaListener(Pedido.PedidoItemTravaListener pListener) {
        this.mTravaListener = pListener;
    }

    public AbsPedidoVendaCadastroItensFrag getItensFrag() {
        return mItensFrag;
    }

    public void abrirPesquisaProdutoPDV() {
        // Passes the price table, which may be the default one and is then also written into the
        // order. The company id comes from the order, or from the parameters when the order has
        // none. Each extra is left out when its value is null.
        Intent it = new Intent(this, PDVProdutoPesquisaActivity.class);

        Integer tabelaPrecoId = getTabelaPrecoPesquisa();
        if (tabelaPrecoId != null) {
            it.putExtra(ProdutoPesquisaView.TABLE_PRICE_ID, tabelaPrecoId);
        }

        Integer empresaId = mPedido.getEmpresaInteger() != null
                ? mPedido.getEmpresaInteger()
                : Parametros.getInstace().getEmpresaInteger();
        if (empresaId != null) {
            it.putExtra("company_id", empresaId);
        }

        mPesquisaProdutoLauncher.launch(it);
    }

    private void processarResultadoProdutoPesquisa(int resultCode, Intent data) {
        // Routes a search result. With product 15 and result_action 2, product 15 is added at once
        // with quantity 1. With product 15 and action 1 or no action, it is only loaded into the
        // code field. With product id 0 and action 3, the arrays are added. Product id 0 with any
        // other action does nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        int produtoId = data.getIntExtra(ProdutoPesquisaView.PRODUCT_ID, 0);
        int resultAction = data.getIntExtra("result_action", 1);

        if (produtoId != 0) {
            // NaN is the default when the stock extra is absent, and it becomes null, meaning no
            // stock value is supplied.
            Float estoque = getEstoquePesquisa(data.getFloatExtra("product_stock", Float.NaN));
            // 2: adicionar o produto direto ao pedido
            if (resultAction == 2) {
                adicionarProdutoPesquisa(produtoId, estoque);
            } else {
                selecionarProdutoPesquisa(produtoId, data.getStringExtra("product_code"));
            }
            return;
        }

        // 3: adicionar vários produtos ao pedido
        if (resultAction == 3) {
            adicionarProdutosPesquisa(
                    data.getIntArrayExtra("product_ids"),
                    data.getIntArrayExtra("product_quantities"),
                    data.getFloatArrayExtra("product_stocks"));
        }
    }

    private Float getEstoquePesquisa(float pEstoque) {
        return Float.isNaN(pEstoque) ? null : Float.valueOf(pEstoque);
    }

    private Float getEstoquePesquisa(float[] pEstoques, int pIndice) {
        // A missing array or an index past its end yields null. A stock array shorter than the id
        // array therefore leaves the later products without stock data.
        if (pEstoques == null || pIndice >= pEstoques.length) {
            return null;
        }

        return getEstoquePesquisa(pEstoques[pIndice]);
    }

    private Integer getTabelaPrecoPesquisa() {
        // Uses the order's price table, or else the default table from the parameters. When the
        // default is used it is also written into the order. If that write fails, the error is
        // shown but the default id is still returned.
        Integer tabelaPrecoId = mPedido.getTabelaPrecoInteger() != null
                ? mPedido.getTabelaPrecoInteger()
                : Parametros.getInstace().getTabelaPrecoPadraoInteger();

        if (mPedido.getTabelaPrecoInteger() == null && tabelaPrecoId != null) {
            try {
                mPedido.setTabelaPrecoInteger(tabelaPrecoId);
            } catch (Exception ex) {
                MensagemView.show(PedidoVendaView.this, ex.getMessage(), MensagemView.MensageTipo.ERRO);
            }
        }

        return tabelaPrecoId;
    }

    private void selecionarProdutoPesquisa(int produtoId, String codigo) {
        // Loads the product into the current item and puts its code into the barcode field for the
        // user to continue, without adding the item to the order. Nothing happens when the items
        // tab or its field is unavailable. A load error stops before the field is touched.
        if (mItensFrag == null || mItensFrag.getEditCodigoBarras() == null) {
            return;
        }

        try {
            mPedidoItem.setProdutoInteger(produtoId);
            mItensFrag.atualizarDataBindingProduto();
        } catch (Exception ex) {
            MensagemView.show(PedidoVendaView.this, ex.getMessage(), MensagemView.MensageTipo.ERRO);
            return;
        }

        // A blank returned code falls back to the product id; for example, an empty code for
        // product 15 writes "15".
        String codigoPesquisa = FuncoesUteis.coalesce(codigo).trim().equals("") ? String.valueOf(produtoId) : codigo;
        final EditText editText = mItensFrag.getEditCodigoBarras();
        editText.setText(codigoPesquisa);
        // Posted so the keyboard request runs after the current UI work, once the field already
        // holds the new text.
        editText.post(new Runnable() {
            @Override
            public void run() {
                FuncoesUteis.exibirTeclado(PedidoVendaView.this, editText);
            }
        });
    }

    private void adicionarProdutoPesquisa(int produtoId) {
        // A single product from the search gets quantity 1 and no stock value.
        adicionarProdutoPesquisa(produtoId, null);
    }

    private void adicionarProdutoPesquisa(int produtoId, Float estoque) {
        adicionarProdutosPesquisa(new int[]{produtoId}, new int[]{1}, estoque == null ? null : new float[]{estoque});
    }

    public void adicionarProdutosPesquisa(int[] produtoIds, int[] quantidades) {
        adicionarProdutosPesquisa(produtoIds, quantidades, null);
    }

    public void adicionarProdutosPesquisa(int[] produtoIds, int[] quantidades, float[] estoques) {
        // Entry point for batches. Null ids do nothing. The price table is resolved once and
        // shared by every product, and the walk starts at index 0 with nothing added yet and no
        // stock refusals.
        if (produtoIds == null) {
            return;
        }

        adicionarProdutosPesquisaSequencial(
                produtoIds,
                quantidades,
                estoques,
                0,
                getTabelaPrecoPesquisa(),
                false,
                new ArrayList<>());
    }

    private void adicionarProdutosPesquisaSequencial(
            final int[] produtoIds,
            final int[] quantidades,
            final float[] estoques,
            final int indice,
            final Integer tabelaPreco,
            final boolean adicionouItem,
            final ArrayList<String> produtosSemEstoque) {
        // Past the last index the batch ends: it recalculates only if something was added, then
        // lists the products refused for stock. For example, with ids {5,0,7}, product 5 is
        // handled, 0 is skipped, 7 is handled, and index 3 finishes.
        if (indice >= produtoIds.length) {
            finalizarAdicaoProdutosPesquisa(adicionouItem);
            exibirProdutosSemEstoque(produtosSemEstoque);
            return;
        }

        int produtoId = produtoIds[indice];
        // A missing or shorter quantity array gives 1 for that product.
        int quantidade = quantidades != null && indice < quantidades.length ? quantidades[indice] : 1;
        Float estoque = getEstoquePesquisa(estoques, indice);

        // Id 0 is skipped without touching the current item.
        if (produtoId == 0) {
            adicionarProdutosPesquisaSequencial(produtoIds, quantidades, estoques, indice + 1, tabelaPreco, adicionouItem, produtosSemEstoque);
            return;
        }

        try {
            boolean produtoKit = PedidoProdutoKitHelper.deveLancarItensKit(produtoId);
            // A fresh item for each product. Clearing the new-product listener means NovoProduto's
            // automatic stock step is not called through it while the product loads.
            mPedidoItem = onNovoItemDigitacao();
            mPedidoItem.setpesquisaProduto(mItensFrag);
            mPedidoItem.setOnNewProduto(null);
            if (tabelaPreco != null) {
                mPedidoItem.setTabelaPrecoInteger(tabelaPreco);
            }
            mPedidoItem.setProdutoInteger(produtoId);

            if (estoque != null) {
                mPedidoItem.setEstoque(estoque);
            }

            // Values below 1 become 1, so a quantity of 0 or -3 is entered as 1.0.
            mPedidoItem.setQuantidade((float) Math.max(quantidade, 1));
            mPedidoItem.Validar();

            final PedidoItem pedidoRegistrado = mPedidoItem;
            // Kit products are recorded by the items tab, which continues the batch through the
            // Runnable. This path passes adicionouItem on unchanged.
            if (produtoKit && mItensFrag != null) {
                mItensFrag.setPedidoItemDigitacao(pedidoRegistrado);
                mItensFrag.gravarItem(false, new Runnable() {
                    @Override
                    public void run() {
                        adicionarProdutosPesquisaSequencial(produtoIds, quantidades, estoques, indice + 1, tabelaPreco, adicionouItem, produtosSemEstoque);
                    }
                });
                return;
            }

            // An array lets the anonymous callbacks set the flag. In onError the
            // insufficient-stock callback runs before the cancel callback, so the cancel callback
            // sees the flag.
            final boolean[] estoqueInsuficiente = new boolean[]{false};
            validarEstoqueProdutoPesquisa(pedidoRegistrado,
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Added without calculation; the single recalculation happens when
                                // the batch ends. If adding throws, the error is shown and the
                                // batch continues without marking an addition.
                                mPedido.AddItem(pedidoRegistrado, false);
                                adicionarProdutosPesquisaSequencial(produtoIds, quantidades, estoques, indice + 1, tabelaPreco, true, produtosSemEstoque);
                            } catch (Exception ex) {
                                MensagemView.show(PedidoVendaView.this, ex.getMessage(), MensagemView.MensageTipo.ERRO);
                                adicionarProdutosPesquisaSequencial(produtoIds, quantidades, estoques, indice + 1, tabelaPreco, adicionouItem, produtosSemEstoque);
                            }
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            // A stock refusal skips to the next product. Any other cancel, such as
                            // the user answering no or a non-stock error, ends the batch with what
                            // was already added.
                            if (estoqueInsuficiente[0]) {
                                adicionarProdutosPesquisaSequencial(produtoIds, quantidades, estoques, indice + 1, tabelaPreco, adicionouItem, produtosSemEstoque);
                                return;
                            }

                            finalizarAdicaoProdutosPesquisa(adicionouItem);
                            exibirProdutosSemEstoque(produtosSemEstoque);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            estoqueInsuficiente[0] = true;
                            // Uses the product description, or the id when no product was loaded.
                            produtosSemEstoque.add(getString(
                                    R.string.produto_x_sem_estoque,
                                    pedidoRegistrado.getProduto() == null ? String.valueOf(produtoId) : pedidoRegistrado.getProduto().getDescricao()));
                        }
                    });
        } catch (Exception ex) {
            MensagemView.show(PedidoVendaView.this, ex.getMessage(), MensagemView.MensageTipo.ERRO);
            adicionarProdutosPesquisaSequencial(produtoIds, quantidades, estoques, indice + 1, tabelaPreco, adicionouItem, produtosSemEstoque);
        }
    }

    private void validarEstoqueProdutoPesquisa(final PedidoItem pPedidoItem,
                                               final Runnable pOnSucesso,
                                               final Runnable pOnCancelado,
                                               final Runnable pOnEstoqueInsuficiente) {

        // Before the check, the item's quantity is raised by what the order already holds of that
        // product, and it is restored in every outcome before any callback runs. For example, if
        // the order has 3 of product X and 2 are being added, the check sees 5 and the item goes
        // back to 2. A failed raise is restored and shown, but the check still proceeds.
        final float quantidadeOriginal = pPedidoItem.getQuantidade();
        new ControleEstoqueVenda().calcularEstoque(pPedidoItem, mPedido, new ControleEstoqueVenda.CalculoEstoqueListener() {
            @Override
            public void onPreExecute() {
                try {
                    pPedidoItem.setQuantidade(quantidadeOriginal + getQuantidadeProdutoPesquisa(pPedidoItem));
                } catch (Exception ex) {
                    restaurarQuantidadeProdutoPesquisa(pPedidoItem, quantidadeOriginal);
                    MensagemView.show(PedidoVendaView.this, ex.getMessage(), MensagemView.MensageTipo.ERRO);
                }
            }

            @Override
            public void onShowConfirmacao(final ControleEstoqueVenda.CalculoEstoqueConfirmacaoListener pListener, String pMensagem) {
                // Yes restores the quantity and confirms to the stock controller. No restores it
                // and cancels the product.
                FuncoesUteis.Confirmacao(R.string.atencao, pMensagem, PedidoVendaView.this
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                restaurarQuantidadeProdutoPesquisa(pPedidoItem, quantidadeOriginal);
                                pListener.onConfirmacao();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                restaurarQuantidadeProdutoPesquisa(pPedidoItem, quantidadeOriginal);
                                pOnCancelado.run();
                            }
                        });
            }

            @Override
            public void onResult() {
                restaurarQuantidadeProdutoPesquisa(pPedidoItem, quantidadeOriginal);
                pOnSucesso.run();
            }

            @Override
            public void onError(String pMensagem) {
                // In blocking mode, a stock failure goes to pOnEstoqueInsuficiente for the final
                // summary instead of an immediate message. In both branches pOnCancelado runs
                // afterwards.
                restaurarQuantidadeProdutoPesquisa(pPedidoItem, quantidadeOriginal);
                if (isEstoqueInsuficienteBloqueado(pPedidoItem) && pOnEstoqueInsuficiente != null) {
                    pOnEstoqueInsuficiente.run();
                } else {
                    MensagemView.show(PedidoVendaView.this, pMensagem, MensagemView.MensageTipo.ERRO);
                }
                pOnCancelado.run();
            }
        });
    }

    private boolean isEstoqueInsuficienteBloqueado(PedidoItem pPedidoItem) {
        // True only when the parameter blocks sales without stock and the item has no stock value
        // or needs more than it has. For example, stock 4, quantity 2 and 3 already in the order
        // give 4 < 5, so the item is blocked. It is called after the restore, so the quantity is
        // the item's own.
        if (Parametros.getInstace().getCalculoEstoqueVenda() != ParametrosTipos.CalculoEstoqueVendaTipo.BLOQUEIA) {
            return false;
        }

        return pPedidoItem.getEstoque() == null
                || pPedidoItem.getEstoque() < pPedidoItem.getQuantidade() + getQuantidadeProdutoPesquisa(pPedidoItem);
    }

    private void exibirProdutosSemEstoque(ArrayList<String> produtosSemEstoque) {
        // One warning covers all refusals, one line each, and nothing is shown when the list is
        // empty.
        if (produtosSemEstoque.isEmpty()) {
            return;
        }

        StringBuilder mensagem = new StringBuilder();
        for (String msg : produtosSemEstoque) {
            if (mensagem.length() > 0) {
                mensagem.append('\n');
            }
            mensagem.append(msg);
        }

        MensagemView.show(this, mensagem.toString(), MensagemView.MensageTipo.AVISO);
    }

    private void restaurarQuantidadeProdutoPesquisa(PedidoItem pPedidoItem, float quantidadeOriginal) {
        try {
            pPedidoItem.setQuantidade(quantidadeOriginal);
        } catch (Exception ex) {
            MensagemView.show(PedidoVendaView.this, ex.getMessage(), MensagemView.MensageTipo.ERRO);
        }
    }

    private float getQuantidadeProdutoPesquisa(PedidoItem pPedidoItem) {
        // Counts the quantity of the same product already in the order, but only when product
        // grouping is on. It returns 0 when grouping is off or the item has no product. For
        // example, items with 2 and 1.5 of product 9 give 3.5.
        if (!Parametros.getInstace().getAgrupamentoProduto()) {
            return 0f;
        }

        Integer produtoId = pPedidoItem.getProdutoInteger();
        if (produtoId == null) {
            return 0f;
        }

        float quantidadeTotal = 0f;
        for (PedidoItem item : mPedido.getPedidoItens()) {
            if (produtoId.equals(item.getProdutoInteger())) {
                quantidadeTotal += item.getQuantidade();
            }
        }

        return quantidadeTotal;
    }

    private void finalizarAdicaoProdutosPesquisa(boolean adicionouItem) {
        // Runs once per batch and only if at least one item was added. It recalculates, re-links
        // each item's calculation callback to the order, clears the entry fields, refreshes the
        // list and shows the items tab.
        if (!adicionouItem) {
            return;
        }

        mPedido.executeCalculo(false);
        ArrayList<PedidoItem> itens = mPedido.getPedidoItens();
        for (int i = 0; i < itens.size(); i++) {
            itens.get(i).setOnCalculo(mPedido);
        }

        if (mItensFrag != null) {
            mItensFrag.cancelarItem();
            mPedido.SetListItens();
            mItensFrag.atualizarDataBindingProduto();
            mItensFrag.setVisibleCardViewItens();
        }

        toPedidoItemFrag();
    }

    @Override
    protected void onSaveObjects() {
        // Every field saved here is popped under the same key in onCreate.
        putObject(OBJECT_PEDIDO, mPedido);
        putObject(OBJECT_PEDIDO_ITEM, mPedidoItem);
        putObject(OBJECT_OPERACAO, mOperacao);
        putFragment(FRAGMENT_GERAL, mGeralFrag);
        putFragment(FRAGMENT_ITENS, mItensFrag);
        putFragment(FRAGMENT_OUTRAS_INFO, mOutrasInfoFrag);
        putFragment(FRAGMENT_ENTREGA, mEntregaFrag);
    }

    private void dataBinding (){
        // One-way binding, so total changes on the order update the text. The format uses the
        // configured decimal mask and the app's decimal symbols.
        UiBinder.bind(this, R.id.textViewTotal, "Text", mPedido, "TotalPedido"
                , BindingMode.ONE_WAY
                , new ToStringConverter(new DecimalFormat(Parametros.getInstace().getCasasDecimaisMask(), FuncoesUteis.getDecimalFormatSymbols())));
    }

    public void verificaParametrosInicializacao() {
        // Order id from the intent, 0 when absent.
        Integer Id = getIntent().getIntExtra("id", 0);
        // A resumed order takes priority over the requested operation. A nonzero id means EDITAR,
        // otherwise NOVO, and the screen is enabled without loading anything, since the order was
        // built for resumed typing.
        if (getIntent().hasExtra(CONTINUAR_DIGITACAO_PEDIDO_EXTRA)) {
            mOperacao = (mPedido.getId() != null) && mPedido.getId() != 0 ? SubMenuDialog.SubMenuTipo.EDITAR : SubMenuDialog.SubMenuTipo.NOVO;
            getControleActivityOwner().setStatus(ControleActivityFuturaMobile.Status.EDICAO);

            setEnabled(true);
            return;
        }

        // Each case loads only when there is no saved state, so a recreation keeps the restored
        // order and only reapplies the enabled state.
        switch (mOperacao) {
            case VISUALIZAR: {
                if (!hasSavedInstance()) {
                    CarregaPedido(Id);
                }

                setEnabled(false);
                break;
            }
            case EDITAR:
                try {
                    if (!hasSavedInstance()) {
                        CarregaPedido(Id);
                        getControleActivityOwner().setStatus(ControleActivityFuturaMobile.Status.EDICAO);

                        // May reload the order from the id in the pedido_parcelable extra, after
                        // the status has been set to editing.
                        setPedidoParcelable();

                        // When opened with a ficha number, an order lacking a price table takes
                        // the default one.
                        if (getIntent().hasExtra("nro_ficha")) {
                            if (mPedido.getTabelaPrecoInteger() == null && Parametros.getInstace().getTabelaPrecoPadraoInteger() != null) {
                                mPedido.setTabelaPrecoInteger(Parametros.getInstace().getTabelaPrecoPadraoInteger());
                            }
                        }
                    }

                    setEnabled(true);
                } catch (Exception e) {
                    MensagemView.show(PedidoVendaView.this, FuncoesUteis.formatErro(R.string.erro_editar, e), MensagemView.MensageTipo.ERRO);
                }
                break;
            case COPIAR_PEDIDO: {
                try {
                    if (!hasSavedInstance()) {
                        CarregaPedido(Id);
                        // The loaded order loses its identity before becoming a new order.
                        prepararPedidoCopiado();
                        getControleActivityOwner().setStatus(ControleActivityFuturaMobile.Status.EDICAO);
                    }

                    setEnabled(true);
                } catch (Exception e) {
                    MensagemView.show(PedidoVendaView.this, FuncoesUteis.formatErro(R.string.erro_carregar_pedido, e), MensagemView.MensageTipo.ERRO);
                }
                break;
            }
            case NOVO: {
                try {
                    if (!hasSavedInstance()) {
                        // A new order gets its next mobile number. A client passed in is applied
                        // through onChangeCadastro, so the carrier and price table follow it.
                        mPedido.Novo();
                        PedidoSeuNumeroControle.aplicarProximoNumeroMobile(mPedido);
                        getControleActivityOwner().setStatus(ControleActivityFuturaMobile.Status.EDICAO);
                        int clienteId = getIntent().getIntExtra(PedidoVendaView.NOVA_VENDA_CLIENTE_ID, 0);
                        if (clienteId != 0) {
                            mPedido.setCadastroInteger(clienteId);
                            onChangeCadastro();
                        }
                    }

                    setEnabled(true);
                } catch (Exception e) {
                    MensagemView.show(PedidoVendaView.this, FuncoesUteis.formatErro(R.string.erro_inserir, e), MensagemView.MensageTipo.ERRO);
                }
                break;
            }

            default: {
                // An operation with no case disables the screen and reports it.
                setEnabled(false);
                MensagemView.show(PedidoVendaView.this, R.string.Operacao_Nao_Prevista, MensagemView.MensageTipo.ERRO);
            }
        }
    }

    private void prepararPedidoCopiado() throws Exception {
        // Turns a loaded order into a new one. Ids, numbers, integration codes and cancellation
        // data are cleared, the dates, statuses, origin and users are reset, and each item loses
        // its id and order link. Changes happen in LOADING state, and finally restores BROWSING
        // even when a setter throws. A new number and a full calculation follow.
        mPedido.setState(BaseCadastro.BaseCadastroState.LOADING);
        try {
            mPedido.setId(0);
            mPedido.setNroFicha(null);
            mPedido.setNroPedido("");
            mPedido.setCodigo_Integracao(null);
            mPedido.setDataEmissao(new Date(System.currentTimeMillis()));
            mPedido.setDataCancelamento(null);
            mPedido.setMotivoCancelamento("");
            mPedido.setStatus(TiposComum.PedidoStatus.ABERTO);
            mPedido.setStatus(TiposComum.ProcessoPedidoSituacao.FINALIZADO);
            mPedido.setSituacao(TiposPedido.PedidoSituacao.NAO_CONFERIDO);
            // The origin depends on the app's system id.
            mPedido.setOrigem(MobileApp.getInstance().getSistemaID() == 6501 ? TiposPedido.PedidoOrigem.VENDAS_EXTERNAS : TiposPedido.PedidoOrigem.TABLET);
            mPedido.setEntregaStatus(TiposPedido.PedidoEntregaStatus.SEM_ENTREGA);
            mPedido.setControleItens(-1);

            Usuario userCurrent = ControleAcesso.getInstance().getUser_current();
            if (userCurrent != null) {
                mPedido.setSysUsuarioInteger(userCurrent.getId());
                mPedido.setSysUltimoUsuarioEdicaoInteger(userCurrent.getId());
            }

            for (PedidoItem item : mPedido.getPedidoItens()) {
                item.setId(0);
                item.setFk_pedidoInteger(null);
                item.setCodigo_Integracao(null);
            }
        } finally {
            mPedido.setState(BaseCadastro.BaseCadastroState.BROWSING);
        }
        PedidoSeuNumeroControle.aplicarProximoNumeroMobile(mPedido);
        mPedido.executeCalculo();
    }

    private void setPedidoParcelable() {
        // Reads an integer order id from the pedido_parcelable extra and reloads mPedido from the
        // database with it. On failure the error is logged and shown.
        if(!getIntent().hasExtra("pedido_parcelable"))
            return;

        try{
            Integer id = getIntent().getIntExtra("pedido_parcelable", 0);
            PedidoDB.getInstance().getPedido(id, mPedido);
        }catch(Exception e){
            Log.e("[PedidoVendaViewDesempenho]", "[setPedidoParcelable]", e);
            MensagemView.show(PedidoVendaView.this, FuncoesUteis.formatErro(R.string.erro_carregar_pedido, e), MensagemView.MensageTipo.ERRO);
        }
    }

    private void setPedidoItemParcelable(PedidoParcelable pedidoParcelable) throws Exception{
        PedidoItemParcelable pedidoItemParcelable;
        // Adds one new item per parcelable entry, with its product and quantity. The first item
        // that throws stops the rest.
        for(int i=0; i<pedidoParcelable.getPedidoItens().size(); i++){
            pedidoItemParcelable = pedidoParcelable.getPedidoItens().get(i);
            PedidoItem pedidoItem = new PedidoItem();
            pedidoItem.Novo();
            pedidoItem.setProdutoInteger(pedidoItemParcelable.getId());
            pedidoItem.setQuantidade(pedidoItemParcelable.getQuantidade());
            mPedido.AddItem(pedidoItem);
        }
    }

    private void setCampo(String campo, PedidoParcelable pedidoParcelable){
        // Copies one integer field by reflection. The getter is "get"+campo and the setter
        // "set"+campo+"Integer", both matched ignoring case, and the first match wins. For
        // example, "Cadastro" uses getCadastro and setCadastroInteger. A missing method or a null
        // value throws inside the try and is only logged.
        Method method = null;
        Method method2 = null;
        for(Method m : PedidoParcelable.class.getMethods()){
            if(m.getName().equalsIgnoreCase("get" + campo)){
                method = m;
                break;
            }
        }
        for(Method m : Pedido.class.getMethods()){
            if(m.getName().equalsIgnoreCase("set" + campo + "Integer")){
                method2 = m;
                break;
            }
        }
        try{
            Integer i = (Integer)method.invoke(pedidoParcelable, null);
            method2.invoke(mPedido, i.intValue());
        }catch(Exception e){
            Log.e("[PedidoVendaViewDesempenho]", "[setCampo]", e);
        }
    }

    private void setEnabled(boolean pEnabled)
    {
        // onCreateOptionsMenu reads this to decide whether the save menu exists.
        mEnabled = pEnabled;

        mGeralFrag.setEnabled(pEnabled);
        mItensFrag.setEnabled(pEnabled);
        mOutrasInfoFrag.setEnabled(pEnabled);
        mEntregaFrag.setEnabled(pEnabled);
    }

    private void CarregaPedido(Integer Id) {

        try {
            // Fills the existing mPedido in place, so listeners already attached to it stay. A
            // load failure is logged and shown to the user.
            PedidoDB.getInstance().getPedido(Id, mPedido);
        } catch (Exception e) {
            Log.e("[PedidoVendaViewDesempenho]", "[CarregaPedido]", e);
            MensagemView.show(PedidoVendaView.this
                    , FuncoesUteis.formatErro(R.string.erro_carregar_pedido, e)
                    , MensagemView.MensageTipo.ERRO);
        }
    }

    private void iniciaComponentes() {

        // The title shows the ficha number only when the extra was passed and the order holds a
        // non-blank number.
        if(getIntent().hasExtra("nro_ficha") && mPedido.getNroFicha() != null
                && !mPedido.getNroFicha().trim().equalsIgnoreCase("")) {
            setTitle(FuncoesUteis.formatDoisPontos(R.string.nro_ficha, mPedido.getNroFicha()));
        }

        // Listeners are registered here, after loading, and the current item first takes the
        // order's price table.
        mPedido.setOnTabelaPrecoChange(this);
        onTabelaPrecoChangeItem();
        mPedido.setOnCalculoListener(this);
        mPedido.setOnPedidoCadastroChangeListener(this);
        mPedido.setOnTipoPedidoChangeListener(this);
        mPedidoItem.setOnNewProduto(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Without the enabled state no menu is created, so a viewed order offers no save.
        if (!mEnabled) {
            return false;
        }

        getMenuInflater().inflate(R.menu.menu_cadastro, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_cadastro_salvar);
        menuItem.setOnMenuItemClickListener(this);

        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_cadastro_salvar) {
            salvar();
        }
        // Returning false lets the framework continue its own handling of the item.
        return false;
    }

    private void salvar() {
        try {
            clearFocus();

            mClickGravar = false;

            // A running calculation defers the save. onCalculoFinished calls salvar again when it
            // ends without error.
            if (mPedido.isCalculoRunning()) {
                mClickGravar = true;
                return;
            }

            // The cancel-range field on the items tab must be empty; any non-blank text stops the
            // save with a message.
            EditText FxCancelarItem = mItensFrag.getView().findViewById(R.id.edt_faixa_item_cancelado_lancamento);
            String valorFxCancelarItem = FxCancelarItem.getText().toString();
            if (!valorFxCancelarItem.trim().equals(""))
                throw new ExceptionRes(R.string.gravar_cancelar_item_salvar_pedido);

            // Discounts are applied and the order validated on the UI thread. Failures here are
            // shown by the outer catch, and no background task starts.
            PedidoDescontoVendaDB.getInstance().aplicarDescontoMulti(mPedido);

            mPedido.Validar();

            CustomAsyncTask.execute(PedidoVendaView.this, R.string.gravando_pedido, new CustomAsyncTask.CustomAsyncTaskListener() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void doInBackground() throws Exception {
                    // Extras come from the starting intent when there is one, or else from this
                    // activity's intent.
                    final Intent intent = getStartingIntent() != null ? getStartingIntent() : getIntent();
                    int eventoId = intent.getIntExtra(EVENTO_ID, 0);
                    // Only the database write and the draft cleanup run in the background.
                    PedidoDB.getInstance().Save(mPedido);
                    PedidoEmDigitacao.limparPedidoEmDigitacao();
                }

                @Override
                public void onSucesso() {

                    // Result extras hold the saved id and company, plus flags copied from the
                    // intent so the caller knows how the screen was opened.
                    clearOnResultExtras();
                    getOnResultExtras().putInt("id", mPedido.getId());
                    getOnResultExtras().putInt("empresa_id", mPedido.getEmpresaInteger());

                    final Intent intent = getStartingIntent() != null ? getStartingIntent() : getIntent();

                    if (intent.hasExtra("manutencao_venda")
                            || mOperacao == SubMenuDialog.SubMenuTipo.COPIAR_PEDIDO) {
                        getOnResultExtras().putBoolean("manutencao_venda", true);
                    }

                    if (intent.hasExtra("nro_ficha")) {
                        getOnResultExtras().putBoolean("nro_ficha", true);
                    }

                    // Also set when a resumed order already has a database id above 0.
                    if (intent.hasExtra("abrir_pedido_servidor")
                            || (intent.hasExtra(CONTINUAR_DIGITACAO_PEDIDO_EXTRA) && mPedido.getId() > 0)) {
                        getOnResultExtras().putBoolean("abrir_pedido_servidor", true);
                    }

                    // Marks the catalog screen as having produced an order and resets its status
                    // to NORMAL.
                    if(intent.hasExtra("gerar_pedido")){
                        getOnResultExtras().putBoolean("gerar_pedido", true);
                        ControleActivityFuturaMobile.ActivityItemFuturaMobile catalogoItem = ((ControleActivityFuturaMobile) MobileApp.getInstance().getControleActivity()).getItem(CatalogoView.class);
                        ((ControleActivityFuturaMobile) MobileApp.getInstance().getControleActivity()).setCatalogoPedidoGerado(true);
                        catalogoItem.setStatus(ControleActivityFuturaMobile.Status.NORMAL);
                    }

                    setResult(Activity.RESULT_OK);
                    voltar();
                }

                @Override
                public void onErro(Exception e) {
                    MensagemView.show(PedidoVendaView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                }

                @Override
                public void onPostExecute() throws Exception {

                }
            });

        } catch (Exception e) {
            MensagemView.show(PedidoVendaView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    @Override
    public void onBackPressed() {

        // An open drawer is closed first.
        if (isDrawerOpen()) {
            super.onBackPressed();
            return;
        }

        // Viewing leaves at once. Editing asks before discarding and, on yes, clears the
        // in-progress draft. From the catalog, the order id and a cancel flag are also returned.
        if (mOperacao == SubMenuDialog.SubMenuTipo.VISUALIZAR) {
            setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
            return;
        }

        FuncoesUteis.Confirmacao(R.string.cancelar_pedido
                , R.string.cancelar_pedido_inclusao_confirmacao, PedidoVendaView.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(getIntent().hasExtra("from_catalogo")){
                            clearOnResultExtras();
                            getOnResultExtras().putInt("id", mPedido.getId());
                            getOnResultExtras().putBoolean("cancelar_from_catalogo", true);
                        }

                        setResult(Activity.RESULT_CANCELED);
                        PedidoVendaView.super.onBackPressed();
                        PedidoEmDigitacao.limparPedidoEmDigitacao();
                    }
                }, null);
    }

    @Override
    public void onCalculoStarted() {
        // No progress indicator is shown when the activity is already finishing.
        if(isFinishing()){
            return;
        }
        showProgressoRapido(getString(R.string.calculando_total_pedido));
    }

    @Override
    public void onCalculoFinished(String pErro) {
        // Refreshes and shows the items tab, then retries a deferred save only when the
        // calculation succeeded. The pending flag is cleared either way, so an error drops the
        // save request.
        hideProgressoRapido();

        getItensFrag().atualizarDataBindingProduto();
        getItensFrag().setVisibleCardViewItens();

        toPedidoItemFrag();

        if (pErro != null) {
            MensagemView.show(PedidoVendaView.this
                    , FuncoesUteis.formatDoisPontos(R.string.erro_calcular_total_pedido, pErro)
                    , MensagemView.MensageTipo.ERRO);
        } else if (mClickGravar) {
            salvar();
        }
        mClickGravar = false;
    }

    @Override
    public void onTabelaPrecoChange() {

        // The typing item always follows the new table. Then the user is asked whether to reapply
        // the table to the whole order. This is skipped when the item has no table. It is also
        // skipped once when the order asked to bypass confirmation, and that flag is reset so the
        // next change asks again.
        onTabelaPrecoChangeItem();
        if (mPedidoItem.getTabelaPrecoInteger() == null)
            return;

        if (mPedido.getPulaConfirmacaoRecalculo())
        {
            mPedido.setPulaConfirmacaoRecalculo(false);
            return;
        }

        FuncoesUteis.Confirmacao(R.string.tabela_preco_alterada, R.string.tabela_preco_alterada_recalcular_pedido, PedidoVendaView.this
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            mPedido.aplicarTabelaDesconto(mPedido.getTabelaPrecoInteger(), false);
                        } catch (Exception e) {
                            MensagemView.show(PedidoVendaView.this, FuncoesUteis.formatErro(R.string.erro_calcular, e)
                                    , MensagemView.MensageTipo.ERRO);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    @Override
    public void onTabelaPrecoChangeItem() {
        mPedidoItem.setTabelaPrecoInteger(mPedido.getTabelaPrecoInteger());
    }

    @Override
    public void NovoProduto(PedidoItem pPedidoItem) throws Exception {
        // Acts on the current typing item field rather than the argument.
        mItensFrag.estoqueAutomatico(mPedidoItem);
    }

    @Override
    public void ReferenciaNaoEncontrada(String pReferencia, PedidoItem pPedidoItem) throws Exception {
        // Both lookup failures are signalled by throwing a resource message.
        throw new ExceptionRes(R.string.referencia_nao_encontrada);
    }

    @Override
    public void CodBarrasNaoEncontrado(String pCodBarras, PedidoItem pPedidoItem) throws Exception {
        throw new ExceptionRes(R.string.codigo_barras_nao_encontrado);
    }

    @Override
    public PedidoItem onNovoItemDigitacao() {

        // Replaces the current item with a fresh one linked to the grid dialog, the order's price
        // table and this listener. If Novo fails, the error is shown and the item is still
        // returned.
        mPedidoItem = new PedidoItem();
        mPedidoItem.setProdutoGradeDialogListener(new IProdutoGradeListener() {
            @Override
            public boolean showDialogProdutoGrade(String codigo) {
                return ProdutoGradeDialog.show(PedidoVendaView.this
                        , ProdutoGradeDialog.ProdutoGradePesquisaTipo.DIGITACAO_ITENS, codigo, mPedido.getTabelaPrecoInteger(), mIProdutoGradeResult);
            }
        });

        try {
            mPedidoItem.Novo();
        } catch (Exception e) {
            MensagemView.show(PedidoVendaView.this, FuncoesUteis.formatErro(R.string.erro_inserir,e)
                    , MensagemView.MensageTipo.ERRO);
        }

        mPedidoItem.setTabelaPrecoInteger(mPedido.getTabelaPrecoInteger());
        mPedidoItem.setOnNewProduto(this);

        return mPedidoItem;
    }

    @Override
    public SubMenuDialog.SubMenuTipo onGetOperacao() {
        return mOperacao;
    }

    @Override
    public Pedido getPedido() {
        return mPedido;
    }

    @Override
    public PedidoItem getPedidoItem() {
        return mPedidoItem;
    }

    @Override
    public void onCapture(ArrayList<BarcodeReaderProdutoParcelable> arrayProduto) {
        // Groups captured barcodes first. Entries marked as order are skipped. With product
        // grouping on, entries with the same product id and value merge their quantities;
        // otherwise, or when the value differs, they stay separate. For example, A qty 1 at 10, A
        // qty 2 at 10 and A qty 1 at 12 become A 3 at 10 and A 1 at 12.
        ArrayList<BarcodeReaderProdutoParcelable> produtos = new ArrayList<>();

        for (int i = 0; i < arrayProduto.size(); i++) {
            BarcodeReaderProdutoParcelable barcodeReaderProdutoParcelable = arrayProduto.get(i);

            if (barcodeReaderProdutoParcelable.isPedido())
                continue;

            boolean agrupaProduto = false;
            for (int j = 0; j < produtos.size(); j++) {
                BarcodeReaderProdutoParcelable produtoAdicionado = produtos.get(j);
                if (produtoAdicionado == null) {
                    produtos.add(barcodeReaderProdutoParcelable);
                    agrupaProduto = true;
                    break;
                }
                if (produtoAdicionado.getIdProduto() == barcodeReaderProdutoParcelable.getIdProduto()
                        && produtoAdicionado.getValor() == barcodeReaderProdutoParcelable.getValor()) {
                    if (Parametros.getInstace().getAgrupamentoProduto()) {
                        produtoAdicionado.setQuantidade(produtoAdicionado.getQuantidade() + barcodeReaderProdutoParcelable.getQuantidade());
                        agrupaProduto = true;
                        break;
                    }
                }
            }
            if (!agrupaProduto) {
                produtos.add(barcodeReaderProdutoParcelable);
            }
        }
        try {
            // The repeated-item prompt is off during insertion so a batch does not ask once per
            // duplicate. finally restores it even if insertion throws.
            mPedido.setPedidoItemRepetidoListener(null);
            try {
                inserirProdutosBarcode(produtos);
            } catch (Exception e) {
                MensagemView.show(PedidoVendaView.this, FuncoesUteis.formatErro(R.string.erro_inserir,e)
                        , MensagemView.MensageTipo.ERRO);
            }
        } finally {
            mPedido.setPedidoItemRepetidoListener(mPedidoItemRepetidoListener);
        }
    }

    private void atualizaCodigoCaixa(PedidoItem item) throws Exception {

        // Applies only when box codes are enabled and the item's barcode is a box code. The
        // barcode becomes the unit product's code and the quantity is converted. For example, with
        // factor 12, 2 boxes under MULTIPLICACAO give 24, and 24 under DIVISAO give 2. Other
        // operations keep the quantity.
        if (Parametros.getInstace().getUtilizaProdutoCodigoCaixa()
                && item.getProduto().isCodigoCaixas(item.getProduto().getCodigoBarra())) {
            final ProdutoCodigoCaixa codigoCaixa;
            codigoCaixa = item.getProduto()
                    .getCodigoCaixa(item.getProduto().getCodigoBarra());
            item.getProduto().setCodigoBarra(codigoCaixa.getCodigoBarraProduto().getCodigoBarra());
            switch (codigoCaixa.getOperacao()) {
                case MULTIPLICACAO:
                    item.setQuantidade(item.getQuantidade() * codigoCaixa.getFatorConversao());
                    break;
                case DIVISAO:
                    item.setQuantidade(item.getQuantidade() / codigoCaixa.getFatorConversao());
                    break;
            }
        }
    }

    private void inserirProdutosBarcode(ArrayList<BarcodeReaderProdutoParcelable> produtos) {
        boolean isCalcular = false;
        // Takes entries from the head until the list is empty. Each entry is removed whether it
        // succeeds or fails, so the loop always ends. Items are added without calculation, and one
        // calculation runs after the loop.
        while (produtos.size() > 0) {

            final BarcodeReaderProdutoParcelable produto = produtos.get(0);

            final PedidoItem item = new PedidoItem();
            item.setProdutoGradeDialogListener(new IProdutoGradeListener() {
                @Override
                public boolean showDialogProdutoGrade(String codigo) {
                    return ProdutoGradeDialog.show(PedidoVendaView.this
                            , ProdutoGradeDialog.ProdutoGradePesquisaTipo.DIGITACAO_ITENS, codigo, mPedido.getTabelaPrecoInteger(), mIProdutoGradeResult);
                }
            });

            try {
                // The item is filled in LOADING state, and finally puts it back to BROWSING.
                item.setState(BaseCadastro.BaseCadastroState.LOADING);
                item.Novo();
                item.carregarProduto(produto.getIdProduto(), produto.getCodBarra()
                        , null, null, null, item.getState());

                item.getProduto().setCodigoBarraID(produto.getIdCodBarra());
                item.getProduto().setCodigoBarra(produto.getCodBarra());

                item.setTabelaPrecoInteger(mPedido.getTabelaPrecoInteger());

                try {
                    // Reads the price from the order's table for this product. Any failure,
                    // including an order without a table, falls back to the scanned value.
                    Float valTabelaPreco = Formatadores.getInstance()
                            .FloatValueOf(BaseDados.getInstance().getLoockup(
                                    mPedido.getTabelaPrecoInteger().toString()
                                    , "PRODUTO_PRECO"
                                    , "FK_TABELA_PRECO"
                                    , "VALOR"
                                    , "FK_PRODUTO = " + produto.getIdProduto()));
                    // Unboxing throws when the lookup gives null, which sends that case to the
                    // fallback too.
                    valTabelaPreco.floatValue();
                    // A scanned value of 0 means the table price is used; otherwise the scanned
                    // price wins. For example, table 9.90 with scanned 0 gives 9.90, and scanned
                    // 8.50 gives 8.50.
                    if (produto.getValor() == 0) {
                        item.setUnitValor(valTabelaPreco);
                    } else {
                        item.setUnitValor(produto.getValor());
                    }

                } catch (Exception e) {
                    item.setUnitValor(produto.getValor());
                }

                item.setQuantidade(produto.getQuantidade());
                // Runs after the quantity is set, so the box conversion applies to the scanned
                // quantity.
                atualizaCodigoCaixa(item);

                produtos.remove(produto);

                mPedido.AddItem(item, isCalcular);

            } catch (Exception e) {
                produtos.remove(produto);

                MensagemView.show(PedidoVendaView.this
                        , String.format("%s\n%s", getString(R.string.erro_adicionar_produto_x,
                                produto.getDescricao()), e.getMessage())
                        , MensagemView.MensageTipo.ERRO);
            } finally {
                item.setState(BaseCadastro.BaseCadastroState.BROWSING);
            }
        }

        // One calculation for the batch, then each item is linked back to the order for later
        // recalculation and the list is rebuilt.
        mPedido.executeCalculo(isCalcular);

        ArrayList<PedidoItem> listPedido = mPedido.getPedidoItens();
        for (int i = 0; i < listPedido.size(); i++) {
            listPedido.get(i).setOnCalculo(mPedido);
        }

        mPedido.SetListItens();

        mItensFrag.setVisibleCardViewItens();
    }

    @Override
    public void onChangeCadastro() {
        try {
            // The carrier comes from the client. Each step fails on its own and only prints the
            // stack trace.
            mPedido.setTransportadoraInteger(mPedido.getCadastro().getTransportadora());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Unless the data origin is PARAMETROS, the price table comes from the client, and a
            // null or 0 client table falls back to the default.
            if (Parametros.getInstace().getOrigemDados() != ParametrosTipos.OrigemDadosTipo.PARAMETROS)
            {
                if (mPedido.getCadastro().getTabelaPreco() != null
                        && mPedido.getCadastro().getTabelaPreco() != 0)
                {
                    mPedido.setTabelaPrecoInteger(mPedido.getCadastro().getTabelaPreco());
                } else {
                    mPedido.setTabelaPrecoInteger(Parametros.getInstace().getTabelaPrecoPadraoInteger());
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCapture(String pCodigoBarras) {
        // Looks up the scanned barcode's product id and compares it as text with each item's
        // product id. The first match reports its sequence; otherwise the not-found message stays.
        String msg = getString(R.string.item_nao_encontrado_pedido);

        for (PedidoItem pedidoItem : mPedido.getPedidoItens()) {
            try {
                final String fk_produto = BaseDados.getInstance().getLoockup(pCodigoBarras, "produto_codigo_barra"
                        , "codigo_barra", "fk_produto", "");

                if (pedidoItem.getProduto().getId().toString().equals(fk_produto)) {
                    msg = getString(R.string.item_encontrado_sequencia_x, pedidoItem.getSequencia());
                    break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MensagemView.show(PedidoVendaView.this, msg, MensagemView.MensageTipo.AVISO);
    }

    @Override
    public void onChangeTipoPedido() {
        // When the order type changes, fetches current balances for the order's products in the
        // order's company and stores them on matching items. Then it runs the stock check over all
        // items. A stock question answered no, or a stock error, resets the type to 0. A
        // replication failure only shows a warning.
        final ControleReplicacaoGetRegistros vGetRegistros = new ControleReplicacaoGetRegistros();
        final ArrayList<Integer> vFiltroProduto = new ArrayList<>();

        for (PedidoItem vItem : mPedido.getPedidoItens()) {
            vFiltroProduto.add(vItem.getProdutoInteger());
        }

        String vWhereProduto = BaseDadosUtil.SetFiltroIntegerIn("p.ID", "", vFiltroProduto);

        vGetRegistros
                .setSQL("select p.id ID_PRODUTO,(select saldo from SP_GET_PRODUTO_SALDO("
                        + mPedido.getEmpresaInteger().toString() + ",p.id)) SALDO from produto p where "
                        + vWhereProduto);
        vGetRegistros.setOnFinalizada(new ReplicadorSincronoRunnable.ReplicacaoFinalizada() {
            @Override
            public void OnSucesso() {
                try {
                    JsonEstoque = vGetRegistros.getResult();

                    // With no rows, nothing is updated or checked.
                    if (JsonEstoque.size() == 0)
                        return;

                    for (int i = 0; i < JsonEstoque.size(); i++) {
                        TJSONObject jsonObject = JsonEstoque.getJSONObject(i);

                        for (PedidoItem item : mPedido.getPedidoItens()) {
                            if (jsonObject.getInt("ID_PRODUTO").intValue() == item.getProdutoInteger().intValue()) {
                                item.setEstoque(jsonObject.getDouble("SALDO").floatValue());
                            }
                        }
                    }
                    new ControleEstoqueVenda().calcularEstoque(mPedido.getPedidoItens(), new ControleEstoqueVenda.CalculoEstoqueListener() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onShowConfirmacao(ControleEstoqueVenda.CalculoEstoqueConfirmacaoListener handler, String mensagem) {
                            // The question goes through mPedidoConfirmacao; without one nothing is
                            // asked and the type stays.
                            if (mPedidoConfirmacao != null) {
                                mPedidoConfirmacao.onConfirmacao(mensagem, new Pedido.DecisionHandler() {
                                    @Override
                                    public void allow() {

                                    }

                                    @Override
                                    public void deny() {
                                        try {
                                            mPedido.setTipoPedidoInteger(0);
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onResult() {

                        }

                        @Override
                        public void onError(final String pMensagem) {
                            try {
                                // The message is posted to the UI thread, while the type reset
                                // runs on the calling thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MensagemView.show(PedidoVendaView.this, pMensagem
                                                , MensagemView.MensageTipo.ERRO);
                                    }
                                });
                                mPedido.setTipoPedidoInteger(0);
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    MensagemView.show(PedidoVendaView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                }
            }

            @Override
            public void OnErro(String pMsgErro) {
                MensagemView.show(PedidoVendaView.this, getString(R.string.pedido_calculo_estoque_aviso) + "\n" + pMsgErro, MensagemView.MensageTipo.AVISO);
            }
        });
        vGetRegistros.execute(PedidoVendaView.this);
    }

    @Override
    public void localizarItemVenda(final Object pCodigo) {
        // Works like the barcode search, but pCodigo is already a product id and is cast to
        // String.
        String msg = getString(R.string.item_nao_encontrado_pedido);

        for (PedidoItem pedidoItem : mPedido.getPedidoItens()) {
            if (pedidoItem.getProduto().getId().toString().equals((String) pCodigo)) {
                msg = getString(R.string.item_encontrado_sequencia_x, pedidoItem.getSequencia());
                break;
            }
        }

        MensagemView.show(PedidoVendaView.this, msg, MensagemView.MensageTipo.AVISO);
    }

    @Override
    public boolean BeforeAddItem(PedidoItem pItem
            , PedidoItem.PedidoItemListener pListener) {
        // Every add is allowed.
        return true;
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Fixed order: 0 general, 1 items, 2 other info, 3 delivery. It returns the activity's
            // fields, so restored fragments are reused, and null for any other position.
            switch (position) {
                case 0:
                    return mGeralFrag;
                case 1:
                    return mItensFrag;
                case 2:
                    return mOutrasInfoFrag;
                case 3:
                    return mEntregaFrag;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and getPageTitle.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased with the app's locale.
            switch (position) {
                case 0:
                    return getString(R.string.Pedido).toUpperCase(FuncoesUteis.getLocale());
                case 1:
                    return getString(R.string.Itens).toUpperCase(FuncoesUteis.getLocale());
                case 2:
                    return getString(R.string.OutrasInfo).toUpperCase(FuncoesUteis.getLocale());
                case 3:
                    return getString(R.string.Entrega).toUpperCase(FuncoesUteis.getLocale());
            }
            return null;
        }
    }
}
