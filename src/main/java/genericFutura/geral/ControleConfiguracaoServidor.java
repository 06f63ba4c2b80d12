package genericFutura.geral;

import android.app.Activity;
import android.app.ProgressDialog;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;

import br.com.syrotix.genericmodel.R;
import genericFutura.model.geral.ParametrosDispositivo;

/**
 * Fetches the device's configuration (by its token) from the back-office server into the device
 * object. The user may cancel while it runs, unless pSilencioso (then no progress is shown).
 */
public class ControleConfiguracaoServidor {

    public interface Listener {
        void onSucesso();

        void onCancel();

        void onErro(Exception pErro);
    }

    public static void execute(final Activity pActivity, final ParametrosDispositivo pDispositivo,
                               boolean pSilencioso, final Listener pListener) {
        final boolean[] lCancelado = {false};
        final ProgressDialog lProgresso = pSilencioso ? null : ProgressDialog.show(pActivity, null,
                pActivity.getString(R.string.buscando_configuracao_servidor), true, true, d -> {
                    lCancelado[0] = true;
                    pListener.onCancel();
                });
        final String lHost = pDispositivo.getServidorEndereco();
        final int lPorta = pDispositivo.getServidorPorta();
        final String lToken = pDispositivo.getToken();
        new Thread(() -> {
            Integer lIdCliente = null;
            Integer lConfiguracaoMobile = null;
            Exception lErro = null;
            try {
                DSRESTConnection lConexao = new DSRESTConnection();
                lConexao.setHost(lHost);
                lConexao.setPort(lPorta);
                DSProxy.TfOtr_ServerMethodsUnit.GetConfiguracaoDispositivoReturns lRet =
                        new DSProxy.TfOtr_ServerMethodsUnit(lConexao).GetConfiguracaoDispositivo(lToken);
                if (lRet.returnValue) {
                    lIdCliente = lRet.pResult.getInt("SERVIDOR_ID_CLIENTE");
                    lConfiguracaoMobile = lRet.pResult.getInt("CONFIGURACAO_MOBILE");
                } else {
                    lErro = new Exception(lRet.pErros);
                }
            } catch (Exception e) {
                lErro = e;
            }
            final Integer fIdCliente = lIdCliente;
            final Integer fConfiguracaoMobile = lConfiguracaoMobile;
            final Exception fErro = lErro;
            pActivity.runOnUiThread(() -> {
                if (lCancelado[0]) {
                    return;
                }
                if (lProgresso != null) {
                    lProgresso.dismiss();
                }
                if (fErro != null) {
                    pListener.onErro(fErro);
                    return;
                }
                pDispositivo.setServidor_Id_Cliente(fIdCliente);
                pDispositivo.setConfiguracaoMobileInteger(fConfiguracaoMobile);
                pListener.onSucesso();
            });
        }).start();
    }
}
