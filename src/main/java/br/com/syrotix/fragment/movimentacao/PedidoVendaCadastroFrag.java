package br.com.syrotix.fragment.movimentacao;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import br.com.syrotix.interfaces.PedidoVendaListener;

import futura.android.util.br.FuncoesUteis;

/**
 * Base das abas do pedido: a activity como PedidoVendaListener e o habilitar/desabilitar da aba
 * inteira, guardado para quando a view ainda nao existe.
 */
public abstract class PedidoVendaCadastroFrag extends Fragment {

    protected PedidoVendaListener mListener;
    private boolean mEnabled = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (PedidoVendaListener) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEnabled(mEnabled);
    }

    public void setEnabled(boolean pEnabled) {
        mEnabled = pEnabled;
        if (getView() != null) {
            FuncoesUteis.SetEnableAllItens(getView(), pEnabled);
        }
    }
}
