/*
 * Shows a message in a modal alert: ERRO gets the error title and any other type the warning
 * title. Back and outside taps do not close it, and OK closes it and runs the optional callback.
 * Both short overloads pass no callback; the int one first resolves the string resource through
 * the activity.
 */
package futura.android.mensage.br;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;

public class MensagemView {

    public enum MensageTipo {ERRO, AVISO}

    public interface OnMensageClickOK {
        void OnClickOK();
    }

    public static void show(Activity pActivity, String pMensagem, MensageTipo pTipo) {
        show(pActivity, pMensagem, pTipo, null);
    }

    public static void show(Activity pActivity, int pMensagem, MensageTipo pTipo) {
        show(pActivity, pActivity.getString(pMensagem), pTipo, null);
    }

    public static void show(Activity pActivity, String pMensagem, MensageTipo pTipo,
                            final OnMensageClickOK pOnClickOK) {
        new AlertDialog.Builder(pActivity)
                .setTitle(pTipo == MensageTipo.ERRO ? R.string.mensagem_erro : R.string.Aviso)
                .setMessage(pMensagem)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (pOnClickOK != null) {
                        pOnClickOK.OnClickOK();
                    }
                })
                .show();
    }
}
