package br.com.syrotix.controle;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;

import genericFutura.model.pedido.Pedido;

/**
 * Numero do pedido no aparelho (seu_numero): o maior ja gravado mais 1.
 */
public class PedidoSeuNumeroControle {

    public static void aplicarProximoNumeroMobile(Pedido pPedido) {
        int numero = 0;
        Cursor cursor = BaseDados.getInstance().select("select max(seu_numero) from pedido", null);
        if (cursor != null) {
            numero = cursor.getInt(0);
            cursor.close();
        }
        pPedido.setSeuNumero(numero + 1);
    }
}
