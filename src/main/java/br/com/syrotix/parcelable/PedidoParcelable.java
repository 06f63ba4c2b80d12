/*
 * Holds item pairs in one list. The getter returns that list itself, not a copy.
 */
package br.com.syrotix.parcelable;

import java.util.ArrayList;

public class PedidoParcelable {
    private final ArrayList<PedidoItemParcelable> mPedidoItens = new ArrayList<>();

    public ArrayList<PedidoItemParcelable> getPedidoItens() {
        return mPedidoItens;
    }
}
