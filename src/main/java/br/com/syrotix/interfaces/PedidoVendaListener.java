package br.com.syrotix.interfaces;

import futura.android.dialog.SubMenuDialog;

import genericFutura.model.pedido.Pedido;
import genericFutura.model.pedido.PedidoItem;

/**
 * O que as abas do pedido pedem a activity do pedido.
 */
public interface PedidoVendaListener {
    PedidoItem onNovoItemDigitacao();

    SubMenuDialog.SubMenuTipo onGetOperacao();

    Pedido getPedido();

    PedidoItem getPedidoItem();

    void localizarItemVenda(Object pCodigo);
}
