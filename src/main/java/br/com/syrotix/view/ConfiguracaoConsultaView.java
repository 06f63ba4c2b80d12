/*
 * Hosts the consultation settings screen. onCreate takes one Parametros object from saved state,
 * the database or a default instance and, in PDV mode, locks and hides the navigation drawer.
 * voltar writes nothing and only picks the screen to return to from the operating mode.
 */
package br.com.syrotix.view;

import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import br.com.syrotix.fragment.configuracoes.ConfiguracaoConsultaFrag;
import br.com.syrotix.genericmodel.R;

import com.google.android.material.navigation.NavigationView;

import futura.android.geral.Tipos;

import genericFutura.bd.cadastro.ParametrosDB;
import genericFutura.model.geral.Parametros;

public class ConfiguracaoConsultaView extends NavigationDrawerView
    implements ConfiguracaoConsultaFrag.Listener {

    private static final String OBJECT_PARAMETROS = "object_parametros";

    protected Parametros mParametros;

    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.hasSavedInstance())
            mParametros = (Parametros) this.popObject(OBJECT_PARAMETROS);

        // The database load runs only when nothing was restored; a null result falls back to
        // Parametros.getInstace().
        if (mParametros == null)
            if ((mParametros = ParametrosDB.getInstance().LoadParametros(this)) == null)
                mParametros= Parametros.getInstace();

        // PDV mode keeps the drawer locked closed and hidden, with its toolbar indicator off.
        if(getParametros().getModoOperacao() == Tipos.OperacaoSistema.PDV) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setVisibility(View.GONE);

            toggle.setDrawerIndicatorEnabled(false);
        }

    }

    public Parametros getParametros() {
        return mParametros;
    }


    /**
     * Returns without saving Parametros: PDV mode goes to PDVConfiguracaoView and any other mode
     * to ConfiguracaoView.
     */
    @Override
    protected void voltar() {
        clearFocus();

        if(getParametros().getModoOperacao() == Tipos.OperacaoSistema.PDV)
            voltarActivity(PDVConfiguracaoView.class);
        else
            voltarActivity(ConfiguracaoView.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_configuracao_consulta;
    }
}
