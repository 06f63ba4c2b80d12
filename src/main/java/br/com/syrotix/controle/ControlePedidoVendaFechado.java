package br.com.syrotix.controle;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;

/** The refusal given when the back office already holds an order as closed. */
public class ControlePedidoVendaFechado {
	public static String getMensagem() {
		return ApplicationContext.get().getString(R.string.pedido_venda_fechado);
	}
}
