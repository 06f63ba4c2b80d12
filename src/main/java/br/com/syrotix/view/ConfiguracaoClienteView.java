/*
 * Hosts the client settings screen around one Parametros object that its fragment reads through
 * onGetParametros and edits in place. onCreate takes that object from saved state, the database or
 * a default instance, and in PDV mode shuts the navigation drawer. voltar saves the object,
 * reloads the parameters and returns to the PDV or the general configuration screen.
 */
package br.com.syrotix.view;

import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import br.com.syrotix.fragment.configuracoes.ConfiguracaoClienteFrag;
import br.com.syrotix.genericmodel.R;

import com.google.android.material.navigation.NavigationView;

import futura.android.application.br.ApplicationContext;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import genericFutura.bd.cadastro.ParametrosDB;
import genericFutura.model.geral.Parametros;

public class ConfiguracaoClienteView extends NavigationDrawerView
    implements ConfiguracaoClienteFrag.Listener {

    /**
     * Key used with popObject to get back the Parametros object when the activity is recreated.
     */
    private static final String OBJECT_PARAMETROS = "object_parametros";

    protected Parametros mParametros;

    /**
     * Set from getTipoPedidoBaixa on a first creation only, so it stays null after a recreation.
     */
    private Tipos.PedidoBaixaTipo mBaixaTipo;

    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            if (this.hasSavedInstance())
                mParametros = (Parametros) this.popObject(OBJECT_PARAMETROS);

            // The database is read only when no saved object came back, and a null load falls back
            // to Parametros.getInstace().
            if (mParametros == null)
                if ((mParametros = ParametrosDB.getInstance().LoadParametros(this)) == null)
                    mParametros= Parametros.getInstace();

            if (!this.hasSavedInstance())
                mBaixaTipo = mParametros.getTipoPedidoBaixa();

            // In PDV mode the drawer is locked closed, the navigation view is hidden and the
            // toolbar indicator is turned off, so neither a swipe nor the button opens the menu.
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
        // If the save fails, the error is shown and the method returns, so the user stays on this
        // screen with the edits kept.
        try {
            ParametrosDB.getInstance().save(this, getParametros());
        } catch (Exception e) {
            MensagemView.show(ConfiguracaoClienteView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            return;
        }

        // The reload's result is not stored, and the mode check below still reads this activity's
        // own mParametros.
        ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());

        if(getParametros().getModoOperacao() == Tipos.OperacaoSistema.PDV)
            voltarActivity(PDVConfiguracaoView.class);
        else
            voltarActivity(ConfiguracaoView.class);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_configuracao_cliente;
    }
}
