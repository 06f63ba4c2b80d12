/*
 * Print settings screen with the navigation drawer turned off; voltar just finishes the activity
 * and saves nothing.
 */
package br.com.syrotix.view;

import br.com.syrotix.genericmodel.R;

public class ConfiguracaoImpressaoView extends NavigationDrawerView {

    @Override
    protected void voltar() {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_configuracao_impressao;
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return false;
    }
}
