package br.com.syrotix.controle;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;

import genericFutura.model.pedido.Pedido;

/**
 * Numero do pedido no aparelho (seu_numero): o maior ja gravado mais 1.
 */
public class PedidoSeuNumeroControle {

    public static void aplicarProximoNumeroMobile(Pedido pPedido) {
        // max() sempre devolve uma linha; sem pedidos ela e null, lida como 0.
        Cursor cursor = BaseDados.getInstance().select("select max(seu_numero) from pedido", null);
        pPedido.setSeuNumero(cursor.getInt(0) + 1);
        cursor.close();
    }
}
