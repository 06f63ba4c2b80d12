/*
 * Makes visible the group for the section number in the EXTRA_SECAO intent extra. It then binds
 * the fields of every section, whichever group is shown.
 */
package br.com.syrotix.fragment.configuracoes;

import android.view.View;

import br.com.syrotix.genericmodel.R;

import genericFutura.model.geral.ParametrosTipos.TipoEnvioEmail;

import static br.com.syrotix.view.ConfiguracaoImpressaoDetalheView.*;

/** One print settings section, the one EXTRA_SECAO names (the order's layout by default). */
public class ConfiguracaoImpressaoDetalheFrag extends ConfiguracaoBaseFrag {

    public ConfiguracaoImpressaoDetalheFrag() {
        super(R.layout.fragment_configuracao_impressao_detalhe);
    }

    @Override
    protected void dataBinding() {
        int secao = getActivity().getIntent().getIntExtra(EXTRA_SECAO, SECAO_PEDIDO);
        // For example, SECAO_NFE shows grpSecaoNfe. A missing extra, or a number that matches none
        // of the listed constants, falls through to grpSecaoPedido.
        getView().findViewById(secao == SECAO_EMAIL ? R.id.grpSecaoEmail
                : secao == SECAO_NFCE ? R.id.grpSecaoNfce
                : secao == SECAO_NFE ? R.id.grpSecaoNfe
                : secao == SECAO_MINI_IMPRESSORA ? R.id.grpSecaoMiniImpressora
                : secao == SECAO_CERTIFICADO_A1 ? R.id.grpSecaoCertificado
                : R.id.grpSecaoPedido).setVisibility(View.VISIBLE);

        // All bindings run whatever the section, so each of these view ids must exist in the
        // layout. If one is missing, the base class catches the error and shows it.
        bindLookup(R.id.getlookLayoutPedido, "LayoutFuturaMobileInteger");
        bindSwitch(R.id.swMiniImpressoraBluetooth, "UtilizaImpressoraBluetooth");
        bindSwitch(R.id.swUtilizaImpressaoNfce, "UtilizaImpressaoNfce");
        bindSwitch(R.id.swUtilizaImpressaoNfe, "UtilizaImpressaoNfe");
        bindLookup(R.id.getlookEmailConta, "EmailInteger");
        spinner(R.id.spiTipoEnvioEmail, TipoEnvioEmail.values(), mParametros.getTipoEnvioEmail().ordinal(),
                p -> mParametros.setTipoEnvioEmail(TipoEnvioEmail.values()[p]));
    }
}
