package br.com.syrotix.view;

import android.os.Bundle;

import br.com.syrotix.genericmodel.R;

/**
 * Product catalogue screen.
 */
public class CatalogoView extends BaseActivityFuturaMobile {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vazia);
        setTitle(R.string.catalogo_titulo);
    }
}
