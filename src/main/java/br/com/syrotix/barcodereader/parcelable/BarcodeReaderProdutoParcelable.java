package br.com.syrotix.barcodereader.parcelable;

/**
 * Um produto lido na captura em lote, com a quantidade (1 por leitura, somada ao agrupar). O valor
 * e sempre 0 (preco da tabela) e nenhuma leitura e de pedido.
 */
public class BarcodeReaderProdutoParcelable {
    private final int mIdProduto;
    private final int mIdCodBarra;
    private final String mCodBarra;
    private final String mDescricao;
    private float mQuantidade = 1;

    public BarcodeReaderProdutoParcelable(int pIdProduto, int pIdCodBarra, String pCodBarra, String pDescricao) {
        mIdProduto = pIdProduto;
        mIdCodBarra = pIdCodBarra;
        mCodBarra = pCodBarra;
        mDescricao = pDescricao;
    }

    public boolean isPedido() {
        return false;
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
        return 0;
    }

    public float getQuantidade() {
        return mQuantidade;
    }

    public void setQuantidade(float pQuantidade) {
        mQuantidade = pQuantidade;
    }
}
