package br.com.syrotix.produtograde;

import br.com.syrotix.parcelable.PedidoItemParcelable;

/**
 * Uma variante da grade escolhida no dialogo: o produto e a quantidade informada.
 */
public class ProdutoGradeItemParcelable extends PedidoItemParcelable {

    public ProdutoGradeItemParcelable(Integer pId, Float pQuantidade) {
        super(pId, pQuantidade);
    }
}
