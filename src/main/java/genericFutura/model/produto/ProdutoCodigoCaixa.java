/*
 * Holds, with no setters, what Produto.getCodigoCaixa reads for one box barcode: the linked unit
 * barcode, the conversion operation and the conversion factor.
 */
package genericFutura.model.produto;

/**
 * A box barcode of a product: the unit barcode it stands for and how the quantity converts.
 */
public class ProdutoCodigoCaixa {

    /**
     * Produto maps stored integers to these constants by position, so their order must not change.
     */
    public enum Operacao {MULTIPLICACAO, DIVISAO}

    /**
     * Wraps the linked unit barcode, which is null when the box code has no unit barcode joined.
     */
    public static class CodigoBarraProduto {
        private final String mCodigoBarra;

        public CodigoBarraProduto(String pCodigoBarra) {
            mCodigoBarra = pCodigoBarra;
        }

        public String getCodigoBarra() {
            return mCodigoBarra;
        }
    }

    private final CodigoBarraProduto mCodigoBarraProduto;
    private final Operacao mOperacao;
    private final Float mFatorConversao;

    public ProdutoCodigoCaixa(CodigoBarraProduto pCodigoBarraProduto, Operacao pOperacao, Float pFatorConversao) {
        mCodigoBarraProduto = pCodigoBarraProduto;
        mOperacao = pOperacao;
        mFatorConversao = pFatorConversao;
    }

    public CodigoBarraProduto getCodigoBarraProduto() {
        return mCodigoBarraProduto;
    }

    public Operacao getOperacao() {
        return mOperacao;
    }

    public Float getFatorConversao() {
        return mFatorConversao;
    }
}
