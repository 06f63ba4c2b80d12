/*
 * Shows a dialog with one text field for the cancellation reason; OK passes the trimmed text to
 * the listener, and the cancel button calls onCancel.
 */
package genericFutura.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;

/**
 * Pergunta a justificativa do cancelamento.
 */
public class JustificativaCancelamentoDialog {

    public interface Listener {
        void onGetJustificativa(String pJustificativa);

        void onCancel();
    }

    public static AlertDialog show(Activity pActivity, final Listener pListener) {
        View view = pActivity.getLayoutInflater().inflate(R.layout.dialog_justificativa_cancelamento, null);
        final EditText edtJustificativa = view.findViewById(R.id.justificativa_cancelamento_edt);

        return new AlertDialog.Builder(pActivity)
                .setTitle(R.string.justificativa_cancelamento)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only surrounding spaces are removed; blank input reaches
                        // onGetJustificativa as "" and is not refused here.
                        pListener.onGetJustificativa(edtJustificativa.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving by the back key or a touch outside closes the dialog without
                        // this call, since only the negative button is wired to the listener.
                        pListener.onCancel();
                    }
                })
                .show();
    }
}
