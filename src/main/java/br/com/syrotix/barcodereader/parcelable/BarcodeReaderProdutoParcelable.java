package br.com.syrotix.barcodereader.parcelable;

/**
 * Um codigo lido na captura em lote: o produto do codigo de barras, o valor (0 = preco da tabela)
 * e a quantidade. isPedido marca uma leitura que nao e de produto.
 */
public class BarcodeReaderProdutoParcelable {
    private final boolean mPedido;
    private final int mIdProduto;
    private final int mIdCodBarra;
    private final String mCodBarra;
    private final String mDescricao;
    private final float mValor;
    private float mQuantidade;

    public BarcodeReaderProdutoParcelable(boolean pPedido, int pIdProduto, int pIdCodBarra, String pCodBarra
            , String pDescricao, float pValor, float pQuantidade) {
        mPedido = pPedido;
        mIdProduto = pIdProduto;
        mIdCodBarra = pIdCodBarra;
        mCodBarra = pCodBarra;
        mDescricao = pDescricao;
        mValor = pValor;
        mQuantidade = pQuantidade;
    }

    public boolean isPedido() {
        return mPedido;
    }

    public int getIdProduto() {
        return mIdProduto;
    }

    public int getIdCodBarra() {
        return mIdCodBarra;
    }

    public String getCodBarra() {
        return mCodBarra;
    }

    public String getDescricao() {
        return mDescricao;
    }

    public float getValor() {
        return mValor;
    }

    public float getQuantidade() {
        return mQuantidade;
    }

    public void setQuantidade(float pQuantidade) {
        mQuantidade = pQuantidade;
    }
}
