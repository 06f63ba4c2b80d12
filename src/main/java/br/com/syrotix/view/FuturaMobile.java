package br.com.syrotix.view;

import br.com.syrotix.controle.ControleActivityFuturaMobile;

import futura.android.application.br.MobileApp;

/**
 * The app's Application (named in the manifest).
 */
public class FuturaMobile extends MobileApp {

    private ControleActivityFuturaMobile mControleActivity;

    @Override
    public ControleActivityFuturaMobile getControleActivity() {
        if (mControleActivity == null) {
            mControleActivity = new ControleActivityFuturaMobile();
        }
        return mControleActivity;
    }
}
