package br.com.syrotix.view;

import android.os.Bundle;

import br.com.syrotix.genericmodel.R;

/**
 * Token login screen.
 */
public class LoginTokenActivity extends BaseActivityFuturaMobile {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vazia);
        setTitle(R.string.login_token_titulo);
    }
}
