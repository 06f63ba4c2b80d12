/*
 * A plain Fragment, not ConfiguracaoBaseFrag: it binds no settings and only opens screens. Each
 * section button starts ConfiguracaoImpressaoDetalheView with the section number and a flag
 * telling whether a fiscal series is set. The printer button starts ConfiguracaoImpressoraView
 * with EXTRA_RETORNAR_CONFIGURACAO_IMPRESSAO set to true.
 */
package br.com.syrotix.fragment.configuracoes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.view.ConfiguracaoImpressaoDetalheView;
import br.com.syrotix.view.ConfiguracaoImpressoraView;

import genericFutura.model.geral.Parametros;

import static br.com.syrotix.view.ConfiguracaoImpressaoDetalheView.*;

/** The print settings menu: one button per section, and the printer screen, which comes back by closing. */
public class ConfiguracaoImpressaoFrag extends Fragment {

    public ConfiguracaoImpressaoFrag() {
        super(R.layout.fragment_configuracao_impressao);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Non-fiscal sections pass null, so they always send EXTRA_FISCAL_SERIE_DISPONIVEL as
        // false.
        secao(view, R.id.btnSecaoPedido, SECAO_PEDIDO, null);
        secao(view, R.id.btnSecaoMiniImpressora, SECAO_MINI_IMPRESSORA, null);
        // The series is read when the view is created, not at the tap, so a series set later
        // reaches the button only after this view is created again.
        secao(view, R.id.btnSecaoNfce, SECAO_NFCE, Parametros.getInstace().getSerieNfce());
        secao(view, R.id.btnSecaoNfe, SECAO_NFE, Parametros.getInstace().getSerieNfe());
        secao(view, R.id.btnSecaoEmail, SECAO_EMAIL, null);
        secao(view, R.id.btnSecaoCertificado, SECAO_CERTIFICADO_A1, null);
        view.findViewById(R.id.btnImpressora).setOnClickListener(v -> startActivity(
                new Intent(getActivity(), ConfiguracaoImpressoraView.class)
                        .putExtra(ConfiguracaoImpressoraView.EXTRA_RETORNAR_CONFIGURACAO_IMPRESSAO, true)));
    }

    /** A fiscal section is told whether its series is set. */
    private void secao(View pView, int pBotaoId, int pSecao, Integer pSerie) {
        // For example, if getSerieNfce() returned 1, the NFC-e button sends SECAO_NFCE and true; a
        // null series sends false.
        pView.findViewById(pBotaoId).setOnClickListener(v -> startActivity(
                new Intent(getActivity(), ConfiguracaoImpressaoDetalheView.class)
                        .putExtra(EXTRA_SECAO, pSecao)
                        .putExtra(EXTRA_FISCAL_SERIE_DISPONIVEL, pSerie != null)));
    }
}
