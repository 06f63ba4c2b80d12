/*
 * Displays the current Parametros as text. It overrides getParametros to ask the host through its
 * own Listener, whose method is getParametros rather than onGetParametros. dataBinding then writes
 * six values into TextViews and binds nothing back.
 */
package br.com.syrotix.fragment.configuracoes;

import android.widget.TextView;

import br.com.syrotix.genericmodel.R;

import genericFutura.model.geral.Parametros;

/** Shows the settings in force, read only. */
public class ConfiguracaoConsultaFrag extends ConfiguracaoBaseFrag {

    public interface Listener {
        Parametros getParametros();
    }

    public ConfiguracaoConsultaFrag() {
        super(R.layout.fragment_configuracao_consulta);
    }

    @Override
    protected Parametros getParametros() {
        return ((Listener) getActivity()).getParametros();
    }

    @Override
    protected void dataBinding() {
        exibir(R.id.txtEmpresaFantasia, mParametros.getEmpresaFantasia());
        exibir(R.id.txtModoOperacao, mParametros.getModoOperacao());
        // Address and port are joined with a colon. Only the joined string is checked for null, so
        // a null part appears as the text null.
        exibir(R.id.txtServidorEndereco, mParametros.getInstanceDispositivo().getServidorEndereco()
                + ":" + mParametros.getInstanceDispositivo().getServidorPorta());
        exibir(R.id.txtControlaProcessoVenda, mParametros.getControlaProcessoVenda());
        exibir(R.id.txtCalculoEstoqueVenda, mParametros.getCalculoEstoqueVenda());
        exibir(R.id.txtTipoLeitorCodigoBarras, mParametros.getTipoLeitorCodigoBarras());
    }

    /**
     * A null value shows as empty. Any other value, including an enum or a boolean, shows its
     * String.valueOf text.
     */
    private void exibir(int pViewId, Object pValor) {
        ((TextView) getView().findViewById(pViewId)).setText(pValor == null ? "" : String.valueOf(pValor));
    }
}
