package br.com.syrotix.fragment.configuracoes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.syrotix.genericmodel.R;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import genericFutura.model.geral.Parametros;

/**
 * Shows the settings in force, read only, from the Parametros of the host activity.
 */
public class ConfiguracaoConsultaFrag extends Fragment {

    public interface Listener {
        Parametros getParametros();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_configuracao_consulta, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (!(getActivity() instanceof ConfiguracaoConsultaFrag.Listener))
                throw new Exception("Interface ConfiguracaoConsultaFrag.Listener não implementada.");
            Parametros parametros = ((ConfiguracaoConsultaFrag.Listener) getActivity()).getParametros();

            exibir(R.id.txtEmpresaFantasia, parametros.getEmpresaFantasia());
            exibir(R.id.txtModoOperacao, parametros.getModoOperacao());
            exibir(R.id.txtServidorEndereco, parametros.getInstanceDispositivo().getServidorEndereco()
                    + ":" + parametros.getInstanceDispositivo().getServidorPorta());
            exibir(R.id.txtControlaProcessoVenda, parametros.getControlaProcessoVenda());
            exibir(R.id.txtCalculoEstoqueVenda, parametros.getCalculoEstoqueVenda());
            exibir(R.id.txtTipoLeitorCodigoBarras, parametros.getTipoLeitorCodigoBarras());
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e),
                    MensagemView.MensageTipo.ERRO);
        }
    }

    private void exibir(int pViewId, Object pValor) {
        ((TextView) getView().findViewById(pViewId)).setText(pValor == null ? "" : String.valueOf(pValor));
    }
}
