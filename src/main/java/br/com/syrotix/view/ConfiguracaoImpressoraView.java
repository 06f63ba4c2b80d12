/*
 * Hosts the printer settings screen around one Parametros object, shared with
 * ConfiguracaoImpressBluetoothFrag through onGetParametros. onCreate gets that object from saved
 * state, the database or a default instance. It hides the drawer in PDV mode or when the caller
 * asked to return to the print configuration. voltar requires a layout while the Bluetooth printer
 * is on, then saves and reloads the parameters, and finally either finishes or moves to the PDV or
 * general configuration screen.
 */
package br.com.syrotix.view;

import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import br.com.syrotix.fragment.configuracoes.ConfiguracaoImpressBluetoothFrag;
import br.com.syrotix.genericmodel.R;

import com.google.android.material.navigation.NavigationView;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import genericFutura.bd.cadastro.ParametrosDB;
import genericFutura.model.geral.Parametros;

public class ConfiguracaoImpressoraView extends NavigationDrawerView
        implements ConfiguracaoImpressBluetoothFrag.Listener {
    /**
     * Boolean intent extra; when true, the drawer is hidden and a successful voltar finishes back
     * to the caller instead of opening another configuration screen.
     */
    public static final String EXTRA_RETORNAR_CONFIGURACAO_IMPRESSAO =
            "retornar_configuracao_impressao";

    private static final String OBJECT_PARAMETROS = "object_parametros";

    protected Parametros mParametros;

    private Tipos.PedidoBaixaTipo mBaixaTipo;

    @SuppressWarnings("static-access")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            if (this.hasSavedInstance())
                mParametros = (Parametros) this.popObject(OBJECT_PARAMETROS);

            if (mParametros == null)
                if ((mParametros = ParametrosDB.getInstance().LoadParametros(this)) == null)
                    mParametros= Parametros.getInstace();

            // Set only on a first creation; a recreated activity leaves it null.
            if (!this.hasSavedInstance())
                mBaixaTipo = mParametros.getTipoPedidoBaixa();

            if(getParametros().getModoOperacao() == Tipos.OperacaoSistema.PDV
                    || isRetornarConfiguracaoImpressao()) {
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

        try {
            // A failure from validar is only printed and does not stop the exit.
            mParametros.validar();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With the Bluetooth printer on, a layout id of 0 blocks the exit with the
        // indique_layout_impressora_bluetooth message. The exception is thrown and caught at once,
        // so its text comes through getExceptionMessage like other errors.
        if (mParametros.getUtilizaImpressoraBluetooth()
                && mParametros.getLayoutFuturaMobile().getId() == 0) {
            try {
                throw new ExceptionRes(R.string.indique_layout_impressora_bluetooth);
            } catch (Exception e) {
                MensagemView.show(ConfiguracaoImpressoraView.this,
                        FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                return;
            }
        }

        // A failed save shows the error and keeps this screen open.
        try {
            ParametrosDB.getInstance().save(this, getParametros());
        } catch (Exception e) {
            MensagemView.show(ConfiguracaoImpressoraView.this, FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            return;
        }

        // Reached only after a successful save; the reloaded object is not kept.
        ParametrosDB.getInstance().LoadParametros(ApplicationContext.get());

        // Return target: the caller when EXTRA_RETORNAR_CONFIGURACAO_IMPRESSAO is true, otherwise
        // PDVConfiguracaoView in PDV mode, otherwise ConfiguracaoView.
        if (isRetornarConfiguracaoImpressao()) {
            finish();
        } else if(getParametros().getModoOperacao() == Tipos.OperacaoSistema.PDV) {
            voltarActivity(PDVConfiguracaoView.class);
        } else {
            voltarActivity(ConfiguracaoView.class);
        }
    }

    private boolean isRetornarConfiguracaoImpressao() {
        return getIntent().getBooleanExtra(EXTRA_RETORNAR_CONFIGURACAO_IMPRESSAO, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_configuracao_impress;
    }
}
