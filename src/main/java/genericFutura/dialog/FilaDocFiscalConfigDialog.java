/*
 * Shows a dialog with one text field for the fiscal document queue configuration id. OK parses the
 * field and hands either the number or the error to the listener; cancel just closes the dialog
 * without calling it.
 */
package genericFutura.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ExceptionRes;

/**
 * Pergunta o código da configuração da fila de documentos fiscais.
 */
public class FilaDocFiscalConfigDialog {

    public interface Listener {
        void onGetConfig(int pConfigID);

        void onErro(Exception pErro);
    }

    public static AlertDialog show(Activity pActivity, final Listener pListener) {
        View view = pActivity.getLayoutInflater().inflate(R.layout.dialog_fila_doc_fiscal_config, null);
        final EditText edtConfig = view.findViewById(R.id.fila_doc_fiscal_edt_config);

        return new AlertDialog.Builder(pActivity)
                .setTitle(R.string.fila_doc_fiscal_config)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int configId;
                        try {
                            String texto = edtConfig.getText().toString().trim();
                            // Blank input, after trimming, is reported through onErro as an
                            // ExceptionRes with the required-field message instead of being
                            // parsed.
                            if (texto.equals("")) {
                                throw new ExceptionRes(R.string.fila_doc_fiscal_config_obrigatoria);
                            }
                            // Non-digit text or a number beyond the int range makes parseInt
                            // throw, which also goes to onErro; "-3" parses to -3 and is passed
                            // on.
                            configId = Integer.parseInt(texto);
                        } catch (Exception e) {
                            pListener.onErro(e);
                            return;
                        }
                        // Called outside the try, so an exception thrown by the listener is not
                        // reported as an input error.
                        pListener.onGetConfig(configId);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
