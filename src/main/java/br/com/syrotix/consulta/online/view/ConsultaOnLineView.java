package br.com.syrotix.consulta.online.view;

import android.os.Bundle;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.view.NavigationDrawerView;

/**
 * Online query screen; it returns to the screen named by its "cns_activity" extra.
 */
public class ConsultaOnLineView extends NavigationDrawerView {

    public static final String CNS_ACTIVITY_EXTRA = "cns_activity";

    public static class Parametros {

        private final String mCnsActivity;

        public Parametros(String pCnsActivity) {
            mCnsActivity = pCnsActivity;
        }

        public String getCnsActivity() {
            return mCnsActivity;
        }
    }

    private Parametros mParametros;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParametros = new Parametros(getIntent().getStringExtra(CNS_ACTIVITY_EXTRA));
    }

    public Parametros getParametros() {
        return mParametros;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vazia;
    }
}
