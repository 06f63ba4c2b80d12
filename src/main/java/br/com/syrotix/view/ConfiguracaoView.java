package br.com.syrotix.view;

import android.content.Intent;
import android.os.Bundle;

import br.com.syrotix.genericmodel.R;

/**
 * The settings menu: one button per settings screen.
 */
public class ConfiguracaoView extends NavigationDrawerView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configurarBotao(R.id.btnConfiguracaoCliente, ConfiguracaoClienteView.class);
        configurarBotao(R.id.btnConfiguracaoConsulta, ConfiguracaoConsultaView.class);
        configurarBotao(R.id.btnConfiguracaoFlex, ConfiguracaoFlexView.class);
        configurarBotao(R.id.btnConfiguracaoLista, ConfiguracaoListaView.class);
        configurarBotao(R.id.btnConfiguracaoImpressora, ConfiguracaoImpressoraView.class);
        configurarBotao(R.id.btnConfiguracaoImpressao, ConfiguracaoImpressaoView.class);
    }

    private void configurarBotao(int pBotaoId, final Class pTela) {
        findViewById(pBotaoId).setOnClickListener(v -> abrirConfiguracao(pTela));
    }

    /**
     * The settings screens come back by starting this menu anew, so it closes behind them; the
     * print menu comes back by closing, so it stays.
     */
    private void abrirConfiguracao(Class pTela) {
        startActivity(new Intent(this, pTela));
        if (pTela != ConfiguracaoImpressaoView.class) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_configuracao_menu;
    }
}
