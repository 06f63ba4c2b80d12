package br.com.syrotix.consulta.online.view;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.view.NavigationDrawerView;

/** Online query screen; back returns to the screen its "cns_activity" extra names. */
public class ConsultaOnLineView extends NavigationDrawerView {

    public class Parametros {

        public String getCnsActivity() {
            return getIntent().getStringExtra("cns_activity");
        }
    }

    public Parametros getParametros() {
        return new Parametros();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vazia;
    }
}
