package br.com.syrotix.view;

import android.os.Bundle;

import br.com.syrotix.cachemanager.ActivityCacheManager;
import br.com.syrotix.genericmodel.R;

/** The server mode's main screen: its drawer opens the other screens. */
public class MainView extends NavigationDrawerView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logout leaves it open: the login is asked again here.
        ActivityCacheManager.removeActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        carregaControleAcesso();
    }

    @Override
    protected void voltar() {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vazia;
    }
}
