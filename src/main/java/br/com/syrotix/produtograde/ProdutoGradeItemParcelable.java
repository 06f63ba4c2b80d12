package br.com.syrotix.produtograde;

/**
 * Uma variante da grade escolhida no dialogo: o produto e a quantidade informada.
 */
public class ProdutoGradeItemParcelable {
    private final Integer mId;
    private final Float mQuantidade;

    public ProdutoGradeItemParcelable(Integer pId, Float pQuantidade) {
        mId = pId;
        mQuantidade = pQuantidade;
    }

    public Integer getId() {
        return mId;
    }

    public Float getQuantidade() {
        return mQuantidade;
    }
}
