/*
 * Holds one order line: a product, its price table, unit value, quantity, discount and the
 * product's stock. carregarProduto finds the product by id, barcode or reference and copies its id
 * and stock. Outside LOADING it also prices the product through atualizarValor and tells the
 * onNewProduto listener. Setting the unit value, quantity or discount asks the Pedido given to
 * setOnCalculo to recalculate, except in LOADING. getTotal is quantity times unit value minus the
 * discount, and Validar demands a product and a quantity above zero.
 */
package genericFutura.model.pedido;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.produtograde.IProdutoGradeListener;

import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.basedados.br.sistema.BaseCadastro;

import genericFutura.model.geral.Parametros;
import genericFutura.model.produto.Produto;

/**
 * An item of a sales order: a product, its unit value from the item's price table and a quantity.
 */
public class PedidoItem extends BaseCadastro {

    /**
     * Told when a product is loaded into the item or a typed code is not found.
     */
    public interface onNewProduto {
        /**
         * Called only after a product was loaded outside LOADING and priced, so the item already
         * holds its unit value.
         */
        void NovoProduto(PedidoItem pPedidoItem) throws Exception;

        /**
         * Called when no product has the reference and the grade listener did not open its dialog
         * for it.
         */
        void ReferenciaNaoEncontrada(String pReferencia, PedidoItem pPedidoItem) throws Exception;

        /**
         * Called when a barcode matches no product and no reference was given to try next.
         */
        void CodBarrasNaoEncontrado(String pCodBarras, PedidoItem pPedidoItem) throws Exception;

        /**
         * Asked before the order takes the item: true adds it now; false leaves it to the listener.
         */
        boolean BeforeAddItem(PedidoItem pItem, PedidoItemListener pListener);
    }

    public interface PedidoItemListener {
        void onAdicionar();
    }

    /**
     * Zero marks an item not yet saved; Novo puts it back to zero.
     */
    private Integer mId = 0;
    private Integer mFk_pedido;
    private Integer mCodigo_Integracao;
    private Integer mProdutoInteger;
    private Produto mProduto;
    /**
     * Null means atualizarValor uses the default table from Parametros; Novo does not clear it, so
     * it carries over to the next item.
     */
    private Integer mTabelaPrecoInteger;
    /**
     * Null when the table has no price for the product; getTotal then counts the value as 0.
     */
    private Float mUnitValor;
    private float mQuantidade;
    /**
     * An amount taken off the whole line total, not per unit; null counts as 0 in getTotal.
     */
    private Float mDesconto = 0f;
    private Float mEstoque;
    private Integer mSequencia;
    private onNewProduto mOnNewProduto;
    private IProdutoGradeListener mProdutoGradeListener;
    /**
     * The order that recalcular recalculates; while null, changes recalculate nothing.
     */
    private Pedido mOnCalculo;

    /**
     * Fields are assigned directly, not through setters, so clearing them triggers no
     * recalculation; the price table, listeners and order link stay as they were.
     */
    public void Novo() {
        setState(BaseCadastroState.INSERTING);
        mId = 0;
        mFk_pedido = null;
        mCodigo_Integracao = null;
        mProdutoInteger = null;
        mProduto = null;
        mUnitValor = null;
        mQuantidade = 0;
        mDesconto = 0f;
        mEstoque = null;
        mSequencia = null;
    }

    public void Validar() throws Exception {
        if (mProduto == null) {
            // Checked before the quantity, so an item lacking both reports the missing product.
            throw new ExceptionRes(R.string.produto_nao_informado);
        }
        if (mQuantidade <= 0) {
            throw new ExceptionRes(R.string.quantidade_maior_zero);
        }
    }

    public void setProdutoInteger(Integer pProdutoInteger) throws Exception {
        // Passes the item's current state, so during LOADING the product is read without
        // repricing; a null id finds nothing and leaves the item unchanged.
        carregarProduto(pProdutoInteger, null, null, null, null, getState());
    }

    /**
     * Loads the product by id, else by barcode, else by reference. Outside LOADING the unit value
     * is taken from the price table and NovoProduto is told; in LOADING only the product is read.
     */
    public void carregarProduto(Integer pProdutoId, String pCodBarra, String pReferencia, Integer pTabelaPreco
            , Float pQuantidade, BaseCadastroState pState) throws Exception {
        Produto produto = null;
        // An id wins over a barcode or reference and must exist; when it does not, the call throws
        // instead of telling a listener.
        if (pProdutoId != null) {
            produto = Produto.getById(pProdutoId);
            if (produto == null) {
                throw new ExceptionRes(R.string.produto_nao_encontrado);
            }
        } else if (pCodBarra != null) {
            produto = Produto.getByCodigoBarra(pCodBarra);
            // A missing barcode ends the call only when no reference was given; with one, the
            // lookup falls through to the reference search below.
            if (produto == null && pReferencia == null) {
                if (mOnNewProduto != null) {
                    mOnNewProduto.CodBarrasNaoEncontrado(pCodBarra, this);
                }
                return;
            }
        }
        if (produto == null && pReferencia != null) {
            produto = Produto.getByReferencia(pReferencia);
            if (produto == null) {
                // When the grade listener shows its dialog for the reference,
                // ReferenciaNaoEncontrada is not called.
                if (mProdutoGradeListener != null && mProdutoGradeListener.showDialogProdutoGrade(pReferencia)) {
                    return;
                }
                if (mOnNewProduto != null) {
                    mOnNewProduto.ReferenciaNaoEncontrada(pReferencia, this);
                }
                return;
            }
        }
        // Reached when id, barcode and reference are all null; the item keeps its previous
        // product.
        if (produto == null) {
            return;
        }
        // Item fields change only once a product is found, so every not-found path above leaves
        // the item as it was.
        mProduto = produto;
        mProdutoInteger = produto.getId();
        mEstoque = produto.getEstoque();
        // A null table or quantity keeps the item's current value; the quantity is assigned
        // directly, so the recalculation comes only through setUnitValor in atualizarValor.
        if (pTabelaPreco != null) {
            mTabelaPrecoInteger = pTabelaPreco;
        }
        if (pQuantidade != null) {
            mQuantidade = pQuantidade;
        }
        // In LOADING the stored unit value is kept and no listener is told, so reading a saved
        // item does not reprice it.
        if (pState != BaseCadastroState.LOADING) {
            atualizarValor();
            if (mOnNewProduto != null) {
                mOnNewProduto.NovoProduto(this);
            }
        }
    }

    /**
     * The unit value of the product in the item's price table (the default table when it has none).
     */
    void atualizarValor() {
        // Example: with no table on the item and a default table of 3, the price is read for table
        // 3; with neither, the unit value becomes null.
        Integer tabela = mTabelaPrecoInteger != null ? mTabelaPrecoInteger : Parametros.getInstace().getTabelaPrecoPadraoInteger();
        // Reads the valor column of produto_preco where fk_produto is the product id and
        // fk_tabela_preco is the chosen table; with no table or no product the lookup is skipped.
        String valor = tabela == null || mProdutoInteger == null ? null : BaseDados.getInstance().getLoockup(String.valueOf(mProdutoInteger)
                , "produto_preco", "fk_produto", "valor", "fk_tabela_preco = " + tabela);
        // Float.valueOf throws on text that is not a number; the setter then recalculates the
        // order.
        setUnitValor(valor == null ? null : Float.valueOf(valor));
    }

    public Float getTotal() {
        // Example: quantity 3, unit value 2.5 and discount 1 give 3 times 2.5 minus 1, which is
        // 6.5.
        return mQuantidade * (mUnitValor == null ? 0f : mUnitValor) - (mDesconto == null ? 0f : mDesconto);
    }

    private void recalcular() {
        // Skipped in LOADING, so filling an item from storage does not recalculate the order for
        // each field.
        if (mOnCalculo != null && getState() != BaseCadastroState.LOADING) {
            mOnCalculo.executeCalculo(false);
        }
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer pId) {
        mId = pId;
    }

    public void setFk_pedidoInteger(Integer pFk_pedido) {
        mFk_pedido = pFk_pedido;
    }

    public Integer getCodigo_Integracao() {
        return mCodigo_Integracao;
    }

    public void setCodigo_Integracao(Integer pCodigo_Integracao) {
        mCodigo_Integracao = pCodigo_Integracao;
    }

    public Integer getProdutoInteger() {
        return mProdutoInteger;
    }

    public Produto getProduto() {
        return mProduto;
    }

    public String getDescricao() {
        // Gives empty text, not null, while no product is loaded.
        return mProduto == null ? "" : mProduto.getDescricao();
    }

    public Integer getTabelaPrecoInteger() {
        return mTabelaPrecoInteger;
    }

    public void setTabelaPrecoInteger(Integer pTabelaPrecoInteger) {
        mTabelaPrecoInteger = pTabelaPrecoInteger;
    }

    public Float getUnitValor() {
        return mUnitValor;
    }

    public void setUnitValor(Float pUnitValor) {
        mUnitValor = pUnitValor;
        // The unit value, quantity and discount setters recalculate the order; the stock and
        // sequence setters do not.
        recalcular();
    }

    public float getQuantidade() {
        return mQuantidade;
    }

    public void setQuantidade(float pQuantidade) {
        mQuantidade = pQuantidade;
        recalcular();
    }

    public Float getDesconto() {
        return mDesconto;
    }

    public void setDesconto(Float pDesconto) {
        mDesconto = pDesconto;
        recalcular();
    }

    public Float getEstoque() {
        return mEstoque;
    }

    public void setEstoque(Float pEstoque) {
        mEstoque = pEstoque;
    }

    public Integer getSequencia() {
        return mSequencia;
    }

    public void setSequencia(Integer pSequencia) {
        mSequencia = pSequencia;
    }

    public onNewProduto getOnNewProduto() {
        return mOnNewProduto;
    }

    public void setOnNewProduto(onNewProduto pOnNewProduto) {
        mOnNewProduto = pOnNewProduto;
    }

    public void setProdutoGradeDialogListener(IProdutoGradeListener pListener) {
        mProdutoGradeListener = pListener;
    }

    public void setOnCalculo(Pedido pPedido) {
        mOnCalculo = pPedido;
    }

    /**
     * The order screen hands its items tab; the item needs nothing of it.
     */
    public void setpesquisaProduto(Object pPesquisaProduto) {
    }

    public void registrarChange() {
        // Passes the table name pedido_item, the item id and its order id to the inherited
        // registrarChange.
        registrarChange("pedido_item", mId, mFk_pedido);
    }
}
