package br.com.syrotix.fragment.movimentacao;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import br.com.syrotix.interfaces.PedidoVendaListener;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.util.br.FuncoesUteis;

/**
 * Base das abas do pedido: a activity como PedidoVendaListener, o habilitar/desabilitar da aba
 * inteira, guardado para quando a view ainda nao existe, e os campos que seguem o pedido.
 */
public abstract class PedidoVendaCadastroFrag extends Fragment {

    protected PedidoVendaListener mListener;
    private boolean mEnabled = true;
    private final BaseCadastro.FieldOnChangeListener mPedidoAlterado = (propriedade, valor) -> preencherCampos();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (PedidoVendaListener) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEnabled(mEnabled);
        // Um valor que a tela ou o proprio pedido altera aparece na hora.
        mListener.getPedido().addFieldOnChangeListener(mPedidoAlterado);
    }

    @Override
    public void onResume() {
        super.onResume();
        preencherCampos();
    }

    @Override
    public void onDestroyView() {
        mListener.getPedido().removeFieldOnChangeListener(mPedidoAlterado);
        super.onDestroyView();
    }

    /** Mostra nos campos da aba os valores do pedido. */
    protected void preencherCampos() {
    }

    public void setEnabled(boolean pEnabled) {
        mEnabled = pEnabled;
        if (getView() != null) {
            FuncoesUteis.SetEnableAllItens(getView(), pEnabled);
        }
    }
}
