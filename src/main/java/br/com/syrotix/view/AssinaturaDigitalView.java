package br.com.syrotix.view;

import android.os.Bundle;

import br.com.syrotix.genericmodel.R;

/**
 * Digital signature screen.
 */
public class AssinaturaDigitalView extends BaseActivityFuturaMobile {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vazia);
        setTitle(R.string.assinatura_digital_titulo);
    }
}
