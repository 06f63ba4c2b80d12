/*
 * Shows enum values as a single-choice list labelled by toString, with none checked at first. A
 * pick closes the dialog and then hands the value to the listener. onCancel runs only on
 * cancelling, as with back or an outside tap, so a pick never also reports a cancel.
 */
package futura.android.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

public class EnumSelectorDialog {

    public interface OnSingleChoiceSelectionListener {
        void onItemSelected(Enum<?> pSelectedItem);

        void onCancel();
    }

    public static void show(Activity pActivity, int pTitulo, final Enum<?>[] pValores,
                            final OnSingleChoiceSelectionListener pListener) {
        String[] nomes = new String[pValores.length];
        for (int i = 0; i < pValores.length; i++) {
            nomes[i] = pValores[i].toString();
        }
        new AlertDialog.Builder(pActivity)
                .setTitle(pTitulo)
                .setSingleChoiceItems(nomes, -1, (dialog, which) -> {
                    dialog.dismiss();
                    pListener.onItemSelected(pValores[which]);
                })
                .setOnCancelListener(dialog -> pListener.onCancel())
                .show();
    }
}
