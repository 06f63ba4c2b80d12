package br.com.syrotix.view;

/** The PDV's settings menu: without the drawer; back returns to the PDV. */
public class PDVConfiguracaoView extends ConfiguracaoView {

    @Override
    protected void voltar() {
        finish();
    }

    @Override
    protected boolean shouldEnableDrawer() {
        return false;
    }
}
