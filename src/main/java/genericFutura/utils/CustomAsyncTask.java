/*
 * Runs a listener's background work on a new thread behind a progress dialog that cannot be
 * cancelled. onPreExecute runs first, on the calling thread. After the work, the UI thread
 * dismisses the dialog, calls onSucesso or onErro, and then always onPostExecute. A failure in
 * onPostExecute also goes to onErro, so onErro can follow onSucesso or run twice.
 */
package genericFutura.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Roda doInBackground fora da thread de UI com uma mensagem de progresso; depois, na thread de UI,
 * onSucesso ou onErro e por fim onPostExecute.
 */
public class CustomAsyncTask {

    public interface CustomAsyncTaskListener {
        void onPreExecute();

        void doInBackground() throws Exception;

        void onSucesso();

        void onErro(Exception e);

        void onPostExecute() throws Exception;
    }

    public static void execute(final Activity pActivity, int pMensagemResId, final CustomAsyncTaskListener pListener) {
        // execute must be called on the UI thread, since it builds and shows a dialog right after
        // this.
        pListener.onPreExecute();

        final ProgressDialog progresso = new ProgressDialog(pActivity);
        progresso.setMessage(pActivity.getString(pMensagemResId));
        progresso.setCancelable(false);
        progresso.show();

        new Thread(() -> {
            Exception erro = null;
            try {
                pListener.doInBackground();
            } catch (Exception e) {
                // Only Exception is caught; an Error ends the thread, no UI callback runs and the
                // dialog stays shown.
                erro = e;
            }

            // Copied to a final local because the lambda below can capture only effectively final
            // variables.
            final Exception erroFinal = erro;
            pActivity.runOnUiThread(() -> {
                progresso.dismiss();
                if (erroFinal == null) {
                    pListener.onSucesso();
                } else {
                    pListener.onErro(erroFinal);
                }

                try {
                    pListener.onPostExecute();
                } catch (Exception e) {
                    pListener.onErro(e);
                }
            });
        }).start();
    }
}
