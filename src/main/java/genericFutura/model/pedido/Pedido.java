/*
 * Holds a sales order's header, its items and their summed total, and runs the steps a screen
 * drives while the order is typed. AddItem passes an item through the optional value/quantity
 * lock, the item's BeforeAddItem hook and the repeated-product listener. adicionar then numbers
 * the item, links it back to the order and may recalculate. executeCalculo sums item totals into
 * TotalPedido, bracketing the sum with the calculation listener. The customer, price table and
 * order type setters call their change listeners only outside the LOADING state.
 */
package genericFutura.model.pedido;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;
import br.com.syrotix.lib.tipo.TiposPedido;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.sistema.BaseCadastro;

import genericFutura.bd.cadastro.CadastroDB;
import genericFutura.model.geral.Cadastro;
import genericFutura.model.geral.Parametros;

import java.util.ArrayList;
import java.util.Date;

/**
 * A sales order: header fields, its items and the total of the items.
 */
public class Pedido extends BaseCadastro {

    /**
     * While set, AddItem runs the value/quantity lock and sends the lock message here instead of
     * adding the item.
     */
    public interface PedidoItemTravaListener {
        void onError(String pMsg);
    }

    public interface PedidoConfirmacao {
        void onConfirmacao(String pMensagem, DecisionHandler pDecisionHandler);
    }

    /**
     * The implementation must call allow or deny on the handler. Only allow adds the item; deny
     * leaves the order unchanged.
     */
    public interface PedidoItemRepetidoListener {
        void adicionar(PedidoItem pItem, DecisionHandler pDecisionHandler);
    }

    public interface DecisionHandler {
        void allow();

        void deny();
    }

    public interface PedidoAviso {
        void onAviso(String pMensagem);
    }

    public interface OnPedidoCadastroChange {
        void onChangeCadastro();
    }

    public interface OnPedidoTabelaPrecoChange {
        void onTabelaPrecoChange();

        void onTabelaPrecoChangeItem();
    }

    /**
     * executeCalculo always passes null to onCalculoFinished.
     */
    public interface OnCalculoListener {
        void onCalculoStarted();

        void onCalculoFinished(String pErro);
    }

    public interface OnTipoPedidoChange {
        void onChangeTipoPedido();
    }

    /**
     * Fixed at construction. PedidoEmDigitacao checks it on open order screens.
     */
    private final boolean mEditavel;

    private Integer mId = 0;
    private String mNroFicha;
    private String mNroPedido;
    private Integer mSeuNumero;
    private Integer mCodigo_Integracao;
    private Date mDataEmissao;
    private Date mDataCancelamento;
    private String mMotivoCancelamento;
    private TiposComum.PedidoStatus mStatus;
    private TiposComum.ProcessoPedidoSituacao mProcessoSituacao;
    private TiposPedido.PedidoSituacao mSituacao;
    private TiposPedido.PedidoOrigem mOrigem;
    private TiposPedido.PedidoEntregaStatus mEntregaStatus;
    private Integer mControleItens;
    private Integer mSysUsuarioInteger;
    private Integer mSysUltimoUsuarioEdicaoInteger;
    private Integer mEmpresaInteger;
    private Integer mCadastroInteger;
    private Cadastro mCadastro;
    private Integer mTransportadoraInteger;
    private Integer mTabelaPrecoInteger;
    private Integer mTipoPedidoInteger;
    private Integer mVendedorInteger;
    private Integer mVendedorExternoInteger;
    /**
     * Stays 0 until the first executeCalculo.
     */
    private Float mTotalPedido = 0f;
    /**
     * getPedidoItens returns this live list. Item sequences follow list positions, which adicionar
     * and SetListItens rely on.
     */
    private final ArrayList<PedidoItem> mPedidoItens = new ArrayList<>();

    /**
     * True only between the start and end of executeCalculo's sum, so code reached from
     * onCalculoStarted sees it set.
     */
    private boolean mCalculoRunning;
    /**
     * Pedido sets this only to true, in setTabelaPrecoInteger. Callers reset it through the
     * setter.
     */
    private boolean mPulaConfirmacaoRecalculo;

    private PedidoItemTravaListener mTravaListener;
    private PedidoItemRepetidoListener mPedidoItemRepetidoListener;
    private PedidoAviso mPedidoAviso;
    private OnPedidoTabelaPrecoChange mOnTabelaPrecoChange;
    private OnCalculoListener mOnCalculoListener;
    private OnPedidoCadastroChange mOnPedidoCadastroChange;
    private OnTipoPedidoChange mOnTipoPedidoChange;

    /**
     * pEditavel: the order is being typed (PedidoEmDigitacao asks it).
     */
    public Pedido(boolean pEditavel, boolean pContinuarDigitacao) {
        // Only pEditavel is stored. It cannot change afterwards.
        mEditavel = pEditavel;
    }

    public boolean isEditavel() {
        return mEditavel;
    }

    /**
     * Called on a new object: an order of the settings' company and default price table, dated now.
     */
    public void Novo() {
        // Moves the order into INSERTING, which is not LOADING, so later setter calls will reach
        // their listeners.
        setState(BaseCadastroState.INSERTING);
        // These fields are assigned directly rather than through the setters, so neither
        // notifyFieldChange nor any change listener fires for them.
        mDataEmissao = new Date();
        mStatus = TiposComum.PedidoStatus.ABERTO;
        mSituacao = TiposPedido.PedidoSituacao.NAO_CONFERIDO;
        mEntregaStatus = TiposPedido.PedidoEntregaStatus.SEM_ENTREGA;
        // Both lines use the same shared settings instance, loading it on first use.
        mEmpresaInteger = Parametros.getInstace().getEmpresaInteger();
        mTabelaPrecoInteger = Parametros.getInstace().getTabelaPrecoPadraoInteger();
    }

    public void Validar() throws Exception {
        // An empty order fails before any item is checked. Otherwise the first item whose Validar
        // throws stops the loop.
        if (mPedidoItens.isEmpty()) {
            throw new ExceptionRes(R.string.pedido_sem_itens);
        }
        for (PedidoItem item : mPedidoItens) {
            item.Validar();
        }
    }

    public ArrayList<PedidoItem> getPedidoItens() {
        return mPedidoItens;
    }

    public void AddItem(PedidoItem pItem) throws Exception {
        AddItem(pItem, true);
    }

    /**
     * The item goes in after the value/quantity locks (when a lock listener is set), the item's
     * BeforeAddItem and, for a product already in the order, the repeated-item listener's allow().
     * With pCalcular the total is calculated at once; an item allowed later always calculates, as
     * the caller's own calculation has run by then.
     */
    public void AddItem(final PedidoItem pItem, final boolean pCalcular) throws Exception {
        if (mTravaListener != null) {
            // A one-element array lets the anonymous listener record the lock message. It is read
            // right after validar returns, so only a lock reported before validar returns blocks
            // the item.
            final String[] trava = new String[1];
            new PedidoItemTravaValorQtde().validar(pItem, new PedidoItemTravaValorQtde.PedidoItemTravaValorQtdeListener() {
                @Override
                public void onSucesso() {
                }

                @Override
                public void onTrava(String pMsg) {
                    trava[0] = pMsg;
                }
            });
            // A lock reports its message and returns. Neither BeforeAddItem nor the repeated-item
            // check then runs.
            if (trava[0] != null) {
                mTravaListener.onError(trava[0]);
                return;
            }
        }
        // Wrapped in a listener so a BeforeAddItem hook that returns false can still add the item
        // later by calling onAdicionar itself.
        PedidoItem.PedidoItemListener adicionar = new PedidoItem.PedidoItemListener() {
            @Override
            public void onAdicionar() {
                // With no repeated-item listener, or a product not yet in the order, the item is
                // added at once and calculated only if pCalcular is set.
                if (mPedidoItemRepetidoListener == null || !isProdutoNoPedido(pItem.getProdutoInteger())) {
                    adicionar(pItem, pCalcular);
                    return;
                }
                mPedidoItemRepetidoListener.adicionar(pItem, new DecisionHandler() {
                    @Override
                    public void allow() {
                        // Always recalculates, whatever pCalcular was.
                        adicionar(pItem, true);
                    }

                    @Override
                    public void deny() {
                    }
                });
            }
        };
        // With no hook, or a hook that returns true, the item is added now. A hook returning false
        // leaves adding to the hook.
        if (pItem.getOnNewProduto() == null || pItem.getOnNewProduto().BeforeAddItem(pItem, adicionar)) {
            adicionar.onAdicionar();
        }
    }

    /**
     * Items with a null product id never match. A null pProdutoId also never matches, because
     * equals(null) is false.
     */
    private boolean isProdutoNoPedido(Integer pProdutoId) {
        for (PedidoItem item : mPedidoItens) {
            if (item.getProdutoInteger() != null && item.getProdutoInteger().equals(pProdutoId)) {
                return true;
            }
        }
        return false;
    }

    private void adicionar(PedidoItem pItem, boolean pCalcular) {
        // The next sequence is one past the current count; with three items, the new one gets 4.
        pItem.setSequencia(mPedidoItens.size() + 1);
        // Links the item back to this order.
        pItem.setOnCalculo(this);
        mPedidoItens.add(pItem);
        if (pCalcular) {
            executeCalculo();
        }
    }

    /**
     * Renumbers sequences 1..n by list position. For example, after removing the second of three
     * items, the remaining sequences 1 and 3 become 1 and 2.
     */
    public void SetListItens() {
        for (int i = 0; i < mPedidoItens.size(); i++) {
            mPedidoItens.get(i).setSequencia(i + 1);
        }
    }

    public void executeCalculo() {
        executeCalculo(true);
    }

    /**
     * Sums the items' totals into TotalPedido; pNotificar tells the OnCalculoListener.
     */
    public void executeCalculo(boolean pNotificar) {
        mCalculoRunning = true;
        if (pNotificar && mOnCalculoListener != null) {
            mOnCalculoListener.onCalculoStarted();
        }
        // The item totals are summed as floats; for example, 10.5 and 4.25 give 14.75.
        float total = 0f;
        for (PedidoItem item : mPedidoItens) {
            total += item.getTotal();
        }
        // setTotalPedido calls notifyFieldChange even when pNotificar is false. pNotificar only
        // controls the OnCalculoListener calls.
        setTotalPedido(total);
        // Cleared before onCalculoFinished, so the listener sees the calculation as done.
        mCalculoRunning = false;
        if (pNotificar && mOnCalculoListener != null) {
            mOnCalculoListener.onCalculoFinished(null);
        }
    }

    public boolean isCalculoRunning() {
        return mCalculoRunning;
    }

    public boolean getPulaConfirmacaoRecalculo() {
        return mPulaConfirmacaoRecalculo;
    }

    public void setPulaConfirmacaoRecalculo(boolean pPulaConfirmacaoRecalculo) {
        mPulaConfirmacaoRecalculo = pPulaConfirmacaoRecalculo;
    }

    /**
     * Moves every item to the price table; unless pManterValores, each item's unit value is read
     * again from it. The total is then calculated.
     */
    public void aplicarTabelaDesconto(Integer pTabelaPreco, boolean pManterValores) throws Exception {
        // If atualizarValor throws, the loop stops: earlier items keep the new table and no
        // recalculation runs. The order's own mTabelaPrecoInteger is not changed here.
        for (PedidoItem item : mPedidoItens) {
            item.setTabelaPrecoInteger(pTabelaPreco);
            if (!pManterValores) {
                item.atualizarValor();
            }
        }
        executeCalculo();
    }

    public Float getTotalPedido() {
        return mTotalPedido;
    }

    public void setTotalPedido(Float pTotalPedido) {
        // Every total, including one calculated without notification, is published under the name
        // TotalPedido.
        mTotalPedido = pTotalPedido;
        notifyFieldChange("TotalPedido", pTotalPedido);
    }

    public Integer getCadastroInteger() {
        return mCadastroInteger;
    }

    /**
     * Loads the customer (with its carrier and price table) and tells OnPedidoCadastroChange; an id
     * with no customer is told to PedidoAviso.
     */
    public void setCadastroInteger(Integer pCadastroInteger) {
        mCadastroInteger = pCadastroInteger;
        // A null id clears the customer without querying. Otherwise CadastroDB loads it, which may
        // yield null.
        mCadastro = pCadastroInteger == null ? null : new CadastroDB().getCadastro(pCadastroInteger);
        notifyFieldChange("CadastroInteger", pCadastroInteger);
        // Warns only when an id was given but no customer came back, and only if a PedidoAviso is
        // set. This runs even while LOADING.
        if (pCadastroInteger != null && mCadastro == null && mPedidoAviso != null) {
            mPedidoAviso.onAviso(ApplicationContext.get().getString(R.string.cliente_nao_encontrado));
        }
        // Fires on every call outside LOADING, even when the same id is set again.
        if (getState() != BaseCadastroState.LOADING && mOnPedidoCadastroChange != null) {
            mOnPedidoCadastroChange.onChangeCadastro();
        }
    }

    public Cadastro getCadastro() {
        return mCadastro;
    }

    public String getCadastroNome() {
        // Returns an empty string when there is no customer or it has no name.
        return mCadastro == null || mCadastro.getNome() == null ? "" : mCadastro.getNome();
    }

    public Integer getTransportadoraInteger() {
        return mTransportadoraInteger;
    }

    public void setTransportadoraInteger(Integer pTransportadoraInteger) {
        mTransportadoraInteger = pTransportadoraInteger;
        notifyFieldChange("TransportadoraInteger", pTransportadoraInteger);
    }

    public Integer getTabelaPrecoInteger() {
        return mTabelaPrecoInteger;
    }

    /**
     * A change tells OnPedidoTabelaPrecoChange; an order without items skips the recalculation
     * question.
     */
    public void setTabelaPrecoInteger(Integer pTabelaPrecoInteger) {
        // Detects a change including nulls. null to null is none; null to 5 and 5 to null are
        // changes; 5 to 5 is none.
        boolean alterou = pTabelaPrecoInteger == null ? mTabelaPrecoInteger != null : !pTabelaPrecoInteger.equals(mTabelaPrecoInteger);
        mTabelaPrecoInteger = pTabelaPrecoInteger;
        notifyFieldChange("TabelaPrecoInteger", pTabelaPrecoInteger);
        if (alterou && getState() != BaseCadastroState.LOADING && mOnTabelaPrecoChange != null) {
            // Sets the skip flag before calling the listener, so the listener sees that an empty
            // order needs no recalculation question.
            if (mPedidoItens.isEmpty()) {
                mPulaConfirmacaoRecalculo = true;
            }
            mOnTabelaPrecoChange.onTabelaPrecoChange();
        }
    }

    public Integer getTipoPedidoInteger() {
        return mTipoPedidoInteger;
    }

    /**
     * A change to an order type (not to none, 0) tells OnTipoPedidoChange.
     */
    public void setTipoPedidoInteger(Integer pTipoPedidoInteger) {
        // Counts only a move to a different, non-null, non-zero type. 0 to 3 fires the listener; 3
        // to 0 or 3 to null does not. The null check comes first so the != 0 comparison never
        // unboxes null.
        boolean alterou = pTipoPedidoInteger != null && pTipoPedidoInteger != 0 && !pTipoPedidoInteger.equals(mTipoPedidoInteger);
        mTipoPedidoInteger = pTipoPedidoInteger;
        notifyFieldChange("TipoPedidoInteger", pTipoPedidoInteger);
        if (alterou && getState() != BaseCadastroState.LOADING && mOnTipoPedidoChange != null) {
            mOnTipoPedidoChange.onChangeTipoPedido();
        }
    }

    public Integer getEmpresaInteger() {
        return mEmpresaInteger;
    }

    public void setEmpresaInteger(Integer pEmpresaInteger) {
        mEmpresaInteger = pEmpresaInteger;
    }

    public Integer getVendedorInteger() {
        return mVendedorInteger;
    }

    public void setVendedorInteger(Integer pVendedorInteger) {
        mVendedorInteger = pVendedorInteger;
        notifyFieldChange("VendedorInteger", pVendedorInteger);
    }

    public String getVendedorFantasia() {
        // A null seller skips the lookup. A null lookup result also yields an empty string.
        String fantasia = mVendedorInteger == null ? null
                : BaseDados.getInstance().getLoockup(String.valueOf(mVendedorInteger), "vendedor", "_id", "fantasia", null);
        return fantasia == null ? "" : fantasia;
    }

    public Integer getVendedorExternoInteger() {
        return mVendedorExternoInteger;
    }

    public void setVendedorExternoInteger(Integer pVendedorExternoInteger) {
        mVendedorExternoInteger = pVendedorExternoInteger;
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer pId) {
        mId = pId;
    }

    public String getNroFicha() {
        return mNroFicha;
    }

    public void setNroFicha(String pNroFicha) {
        mNroFicha = pNroFicha;
    }

    public String getNroPedido() {
        return mNroPedido;
    }

    public void setNroPedido(String pNroPedido) {
        mNroPedido = pNroPedido;
    }

    public Integer getSeuNumero() {
        return mSeuNumero;
    }

    public void setSeuNumero(Integer pSeuNumero) {
        mSeuNumero = pSeuNumero;
    }

    public Integer getCodigo_Integracao() {
        return mCodigo_Integracao;
    }

    public void setCodigo_Integracao(Integer pCodigo_Integracao) {
        mCodigo_Integracao = pCodigo_Integracao;
    }

    public Date getDataEmissao() {
        return mDataEmissao;
    }

    public void setDataEmissao(Date pDataEmissao) {
        mDataEmissao = pDataEmissao;
    }

    public Date getDataCancelamento() {
        return mDataCancelamento;
    }

    public void setDataCancelamento(Date pDataCancelamento) {
        mDataCancelamento = pDataCancelamento;
    }

    public String getMotivoCancelamento() {
        return mMotivoCancelamento;
    }

    public void setMotivoCancelamento(String pMotivoCancelamento) {
        mMotivoCancelamento = pMotivoCancelamento;
    }

    public TiposComum.PedidoStatus getStatus() {
        return mStatus;
    }

    public void setStatus(TiposComum.PedidoStatus pStatus) {
        mStatus = pStatus;
    }

    public TiposComum.ProcessoPedidoSituacao getProcessoSituacao() {
        return mProcessoSituacao;
    }

    /**
     * This overload of setStatus takes a ProcessoPedidoSituacao and sets the process situation,
     * not mStatus.
     */
    public void setStatus(TiposComum.ProcessoPedidoSituacao pProcessoSituacao) {
        mProcessoSituacao = pProcessoSituacao;
    }

    public TiposPedido.PedidoSituacao getSituacao() {
        return mSituacao;
    }

    public void setSituacao(TiposPedido.PedidoSituacao pSituacao) {
        mSituacao = pSituacao;
    }

    public TiposPedido.PedidoOrigem getOrigem() {
        return mOrigem;
    }

    public void setOrigem(TiposPedido.PedidoOrigem pOrigem) {
        mOrigem = pOrigem;
    }

    public TiposPedido.PedidoEntregaStatus getEntregaStatus() {
        return mEntregaStatus;
    }

    public void setEntregaStatus(TiposPedido.PedidoEntregaStatus pEntregaStatus) {
        mEntregaStatus = pEntregaStatus;
    }

    public Integer getControleItens() {
        return mControleItens;
    }

    public void setControleItens(Integer pControleItens) {
        mControleItens = pControleItens;
    }

    public Integer getSysUsuarioInteger() {
        return mSysUsuarioInteger;
    }

    public void setSysUsuarioInteger(Integer pSysUsuarioInteger) {
        mSysUsuarioInteger = pSysUsuarioInteger;
    }

    public Integer getSysUltimoUsuarioEdicaoInteger() {
        return mSysUltimoUsuarioEdicaoInteger;
    }

    public void setSysUltimoUsuarioEdicaoInteger(Integer pSysUltimoUsuarioEdicaoInteger) {
        mSysUltimoUsuarioEdicaoInteger = pSysUltimoUsuarioEdicaoInteger;
    }

    /**
     * Setting a listener turns on the lock check in AddItem; null turns it off.
     */
    public void setTravaListener(PedidoItemTravaListener pTravaListener) {
        mTravaListener = pTravaListener;
    }

    /**
     * The screen asks its confirmations through its own copy of the listener; the order asks none.
     */
    public void setPedidoConfirmacao(PedidoConfirmacao pPedidoConfirmacao) {
    }

    /**
     * With null, products already in the order are added again without asking.
     */
    public void setPedidoItemRepetidoListener(PedidoItemRepetidoListener pListener) {
        mPedidoItemRepetidoListener = pListener;
    }

    public void setPedidoAviso(PedidoAviso pPedidoAviso) {
        mPedidoAviso = pPedidoAviso;
    }

    public void setOnTabelaPrecoChange(OnPedidoTabelaPrecoChange pListener) {
        mOnTabelaPrecoChange = pListener;
    }

    public void setOnCalculoListener(OnCalculoListener pListener) {
        mOnCalculoListener = pListener;
    }

    public void setOnPedidoCadastroChangeListener(OnPedidoCadastroChange pListener) {
        mOnPedidoCadastroChange = pListener;
    }

    public void setOnTipoPedidoChangeListener(OnTipoPedidoChange pListener) {
        mOnTipoPedidoChange = pListener;
    }

    public void registrarChange() {
        // Reports only the order row, with no parent; items are not reported here.
        registrarChange("pedido", mId, null);
    }
}
