/*
 * Application that creates one ControleActivityFuturaMobile along with the app and returns that
 * same instance from every getControleActivity call.
 */
package br.com.syrotix.view;

import br.com.syrotix.controle.ControleActivityFuturaMobile;

import futura.android.application.br.MobileApp;

/**
 * The app's Application (named in the manifest).
 */
public class FuturaMobile extends MobileApp {

    private final ControleActivityFuturaMobile mControleActivity = new ControleActivityFuturaMobile();

    @Override
    public ControleActivityFuturaMobile getControleActivity() {
        return mControleActivity;
    }
}
