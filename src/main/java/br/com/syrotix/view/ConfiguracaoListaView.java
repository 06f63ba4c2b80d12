/*
 * Hosts the list settings screen and shares one Parametros object with ConfiguracaoListaFrag
 * through onGetParametros, so the fragment's edits land in the instance this activity saves.
 * onCreate takes the object from saved state, the database or a default instance, and shuts the
 * drawer in PDV mode. voltar persists it, reloads the parameters and goes back to the PDV or
 * general configuration screen.
 */
package br.com.syrotix.view;

import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import br.com.syrotix.fragment.configuracoes.ConfiguracaoListaFrag;
import br.com.syrotix.genericmodel.R;

import com.google.android.material.navigation.NavigationView;

import futura.android.application.br.ApplicationContext;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import genericFutura.bd.cadastro.ParametrosDB;
import genericFutura.model.geral.Parametros;

public class ConfiguracaoListaView extends NavigationDrawerView
    implements ConfiguracaoListaFrag.Listener {

    private static final String OBJECT_PARAMETROS = "object_parametros";

    protected Parametros mParametros;

    /**
     * Read from getTipoPedidoBaixa only on a first creation.
     */
    private Tipos.PedidoBaixaTipo mBaixaTipo;

    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.hasSavedInstance())
            mParametros = (Parametros) this.popObject(OBJECT_PARAMETROS);

        // The database is consulted only when nothing was restored; a null load falls back to
        // Parametros.getInstace().
        if (mParametros == null)
            if ((mParametros = ParametrosDB.getInstance().LoadParametros(this)) == null)
                mParametros= Parametros.getInstace();

        if (!this.hasSavedInstance())
            mBaixaTipo = mParametros.getTipoPedidoBaixa();

        // PDV mode locks the drawer closed, hides the navigation view and turns the toolbar
        // indicator off.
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

    @Override
    public Parametros onGetParametros() {
        return getParametros();
    }

    @Override
    protected void voltar() {
        clearFocus();
        // If saving throws, the error message is shown and the method returns before any
        // navigation.
        try {
            ParametrosDB.getInstance().save(this, getParametros());
        } catch (Exception e) {
            MensagemView.show(ConfiguracaoListaView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            return;
        }

        // The reload runs after a successful save; its result is discarded, and the mode check
        // uses mParametros.
        ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());

        // PDV mode returns to PDVConfiguracaoView; every other mode returns to ConfiguracaoView.
        if(getParametros().getModoOperacao() == Tipos.OperacaoSistema.PDV)
            voltarActivity(PDVConfiguracaoView.class);
        else
            voltarActivity(ConfiguracaoView.class);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_configuracao_lista;
    }
}
