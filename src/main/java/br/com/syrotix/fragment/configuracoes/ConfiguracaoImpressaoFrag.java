package br.com.syrotix.fragment.configuracoes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.view.ConfiguracaoImpressaoDetalheView;
import br.com.syrotix.view.ConfiguracaoImpressoraView;

import genericFutura.model.geral.Parametros;

/**
 * The print settings menu: one button per section, and the printer screen, which comes back
 * here by closing.
 */
public class ConfiguracaoImpressaoFrag extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_configuracao_impressao, container, false);
        configurarSecao(view, R.id.btnSecaoPedido, ConfiguracaoImpressaoDetalheView.SECAO_PEDIDO);
        configurarSecao(view, R.id.btnSecaoMiniImpressora, ConfiguracaoImpressaoDetalheView.SECAO_MINI_IMPRESSORA);
        configurarSecao(view, R.id.btnSecaoNfce, ConfiguracaoImpressaoDetalheView.SECAO_NFCE);
        configurarSecao(view, R.id.btnSecaoNfe, ConfiguracaoImpressaoDetalheView.SECAO_NFE);
        configurarSecao(view, R.id.btnSecaoEmail, ConfiguracaoImpressaoDetalheView.SECAO_EMAIL);
        configurarSecao(view, R.id.btnSecaoCertificado, ConfiguracaoImpressaoDetalheView.SECAO_CERTIFICADO_A1);
        view.findViewById(R.id.btnImpressora).setOnClickListener(v -> startActivity(
                new Intent(getActivity(), ConfiguracaoImpressoraView.class)
                        .putExtra(ConfiguracaoImpressoraView.EXTRA_RETORNAR_CONFIGURACAO_IMPRESSAO, true)));
        return view;
    }

    /**
     * The fiscal sections are told whether their series is set in the settings.
     */
    private void configurarSecao(View pView, int pBotaoId, final int pSecao) {
        pView.findViewById(pBotaoId).setOnClickListener(v -> {
            Parametros parametros = Parametros.getInstace();
            Integer serie = pSecao == ConfiguracaoImpressaoDetalheView.SECAO_NFCE ? parametros.getSerieNfce()
                    : pSecao == ConfiguracaoImpressaoDetalheView.SECAO_NFE ? parametros.getSerieNfe() : null;
            startActivity(new Intent(getActivity(), ConfiguracaoImpressaoDetalheView.class)
                    .putExtra(ConfiguracaoImpressaoDetalheView.EXTRA_SECAO, pSecao)
                    .putExtra(ConfiguracaoImpressaoDetalheView.EXTRA_FISCAL_SERIE_DISPONIVEL, serie != null));
        });
    }
}
