/*
 * This read-only tab inflates a layout whose root is cast to TextView. preencherCampos fills it
 * from one format string with the listener's order. The emission date is formatted as dd/MM/yyyy
 * in the app's locale, and a null date gives an empty string.
 */
package br.com.syrotix.fragment.movimentacao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.syrotix.genericmodel.R;

import futura.android.util.br.FuncoesUteis;

import genericFutura.model.pedido.Pedido;

import java.text.SimpleDateFormat;

/**
 * Outras informacoes do pedido, somente leitura: numero, emissao, vendedor, motivo de cancelamento.
 */
public class PedidoVendaCadastroOutrasInfoFrag extends PedidoVendaCadastroFrag {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pedido_venda_outras_info, container, false);
    }

    @Override
    protected void preencherCampos() {
        // getView() must be non-null and a TextView, so this runs only after onCreateView has
        // returned the layout.
        Pedido pedido = mListener.getPedido();
        ((TextView) getView()).setText(getString(R.string.pedido_venda_outras_info_x, FuncoesUteis.coalesce(pedido.getNroPedido())
                , pedido.getDataEmissao() == null ? "" : new SimpleDateFormat("dd/MM/yyyy", FuncoesUteis.getLocale()).format(pedido.getDataEmissao())
                , pedido.getVendedorFantasia(), FuncoesUteis.coalesce(pedido.getMotivoCancelamento())));
    }
}
