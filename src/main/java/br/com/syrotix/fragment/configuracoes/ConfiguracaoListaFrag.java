package br.com.syrotix.fragment.configuracoes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import br.com.syrotix.genericmodel.R;

import bindroid.BindingMode;
import bindroid.ui.SwitchCheckedPropertyBoolean;
import bindroid.ui.UiBinder;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import genericFutura.model.geral.Parametros;

/**
 * Edits the order item list settings (grouping repeated products, box barcodes, seller per item)
 * directly on the Parametros owned by the host activity.
 */
public class ConfiguracaoListaFrag extends Fragment {

    private Parametros mParametros;

    public interface Listener {
        Parametros onGetParametros();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_configuracao_lista, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (!(getActivity() instanceof ConfiguracaoListaFrag.Listener))
                throw new Exception("Interface ConfiguracaoListaFrag.Listener não implementada.");
            mParametros = ((ConfiguracaoListaFrag.Listener) getActivity()).onGetParametros();
            dataBinding();
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e),
                    MensagemView.MensageTipo.ERRO);
        }
    }

    private void dataBinding() {
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch) getView().findViewById(R.id.swAgrupamentoProduto)),
                mParametros, "AgrupamentoProduto", BindingMode.TWO_WAY);
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch) getView().findViewById(R.id.swUtilizaProdutoCodigoCaixa)),
                mParametros, "UtilizaProdutoCodigoCaixa", BindingMode.TWO_WAY);
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch) getView().findViewById(R.id.swUtilizaVendedorPorItem)),
                mParametros, "UtilizaVendedorPorItem", BindingMode.TWO_WAY);
    }
}
