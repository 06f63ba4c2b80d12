/*
 * Fetches the client id and mobile configuration from the server on a background thread, writes
 * them into the device object and reports through the listener on the UI thread.
 */
package genericFutura.geral;

import android.app.Activity;
import android.app.ProgressDialog;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;

import br.com.syrotix.genericmodel.R;
import genericFutura.model.geral.ParametrosDispositivo;

/**
 * Fetches the device's configuration (by its token) from the back-office server into the device
 * object; while it runs a progress the user may cancel is shown, unless pSilencioso.
 */
public class ControleConfiguracaoServidor {

    public interface Listener {
        void onSucesso();

        void onCancel();

        void onErro(Exception pErro);
    }

    public static void execute(Activity pActivity, ParametrosDispositivo pDispositivo, boolean pSilencioso,
                               Listener pListener) {
        // A one-element array lets the cancel listener and the thread's UI callback, both lambdas,
        // share a mutable flag; both run on the UI thread.
        boolean[] lCancelado = {false};
        ProgressDialog lProgresso = pSilencioso ? null : ProgressDialog.show(pActivity, null,
                pActivity.getString(R.string.buscando_configuracao_servidor), true, true, d -> {
                    lCancelado[0] = true;
                    pListener.onCancel();
                });
        DSRESTConnection lConexao = new DSRESTConnection();
        lConexao.setHost(pDispositivo.getServidorEndereco());
        lConexao.setPort(pDispositivo.getServidorPorta());
        // The server call runs off the UI thread, and its result is posted back with
        // runOnUiThread.
        new Thread(() -> {
            Integer[] lValores = new Integer[2];
            Exception lErro = null;
            try {
                DSProxy.TfOtr_ServerMethodsUnit.GetConfiguracaoDispositivoReturns lRet =
                        new DSProxy.TfOtr_ServerMethodsUnit(lConexao).GetConfiguracaoDispositivo(pDispositivo.getToken());
                // A false return value becomes an exception carrying pErros, so it reaches onErro
                // the same way a connection failure does.
                if (!lRet.returnValue) {
                    throw new Exception(lRet.pErros);
                }
                lValores[0] = lRet.pResult.getInt("SERVIDOR_ID_CLIENTE");
                lValores[1] = lRet.pResult.getInt("CONFIGURACAO_MOBILE");
            } catch (Exception e) {
                lErro = e;
            }
            // Copied into an effectively final variable because the lambda below cannot capture
            // lErro, which is reassigned.
            Exception fErro = lErro;
            pActivity.runOnUiThread(() -> {
                // After a cancel the listener has already had onCancel, so the late result is
                // dropped and the device object is left untouched.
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
                pDispositivo.setServidor_Id_Cliente(lValores[0]);
                pDispositivo.setConfiguracaoMobileInteger(lValores[1]);
                pListener.onSucesso();
            });
        }).start();
    }
}
