package br.com.syrotix.fragment.movimentacao;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.interfaces.PedidoVendaListener;

import futura.android.util.br.FuncoesUteis;

import genericFutura.model.pedido.Pedido;

import java.text.SimpleDateFormat;

/**
 * Outras informacoes do pedido, somente leitura: numero, emissao, vendedor, motivo de cancelamento.
 */
public class PedidoVendaCadastroOutrasInfoFrag extends Fragment {

    private PedidoVendaListener mListener;
    private View mView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (PedidoVendaListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pedido_venda_outras_info, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Pedido pedido = mListener.getPedido();
        texto(R.id.txt_pedido_nro_pedido, R.string.pedido_venda_nro_pedido_x, pedido.getNroPedido());
        texto(R.id.txt_pedido_data_emissao, R.string.pedido_venda_data_emissao_x, pedido.getDataEmissao() == null ? null
                : new SimpleDateFormat("dd/MM/yyyy", FuncoesUteis.getLocale()).format(pedido.getDataEmissao()));
        texto(R.id.txt_pedido_vendedor, R.string.pedido_venda_vendedor_x, pedido.getVendedorFantasia());
        texto(R.id.txt_pedido_motivo_cancelamento, R.string.pedido_venda_motivo_cancelamento_x, pedido.getMotivoCancelamento());
    }

    private void texto(int pId, int pFormato, String pValor) {
        ((TextView) mView.findViewById(pId)).setText(getString(pFormato, FuncoesUteis.coalesce(pValor)));
    }

    /**
     * Nada aqui e editavel.
     */
    public void setEnabled(boolean pEnabled) {
    }
}
