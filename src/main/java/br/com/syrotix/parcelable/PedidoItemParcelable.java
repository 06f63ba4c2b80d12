/*
 * Holds an id and a quantity set in the constructor. Both are exposed only through getters and may
 * be null.
 */
package br.com.syrotix.parcelable;

public class PedidoItemParcelable {
    private Integer mId;
    private Float mQuantidade;

    public PedidoItemParcelable(Integer pId, Float pQuantidade) {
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
