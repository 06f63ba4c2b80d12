package br.com.syrotix.view;

import android.content.Intent;
import android.os.Bundle;

import br.com.syrotix.genericmodel.R;

/** The settings menu: one button per settings screen. */
public class ConfiguracaoView extends NavigationDrawerView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        abrir(R.id.btnConfiguracaoCliente, ConfiguracaoClienteView.class);
        abrir(R.id.btnConfiguracaoConsulta, ConfiguracaoConsultaView.class);
        abrir(R.id.btnConfiguracaoFlex, ConfiguracaoFlexView.class);
        abrir(R.id.btnConfiguracaoLista, ConfiguracaoListaView.class);
        abrir(R.id.btnConfiguracaoImpressora, ConfiguracaoImpressoraView.class);
        abrir(R.id.btnConfiguracaoImpressao, ConfiguracaoImpressaoView.class);
    }

    /**
     * The settings screens come back by starting this menu anew, so it closes behind them; the
     * print menu comes back by closing.
     */
    private void abrir(int pBotaoId, Class pTela) {
        findViewById(pBotaoId).setOnClickListener(v -> {
            startActivity(new Intent(this, pTela));
            if (pTela != ConfiguracaoImpressaoView.class)
                finish();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_configuracao_menu;
    }
}
