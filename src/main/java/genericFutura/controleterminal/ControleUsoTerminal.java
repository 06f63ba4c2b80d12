/*
 * Stores the client id in DadosCliente, asks the licence check whether this terminal may be used
 * and, on a refusal, shows a dialog that cannot be dismissed and whose only button closes every
 * activity of the app's task.
 */
package genericFutura.controleterminal;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import br.com.syrotix.genericmodel.R;
import genericFutura.geral.DadosCliente;
import licenca.ServidorLicencaStandIn;

/** The licence check of this terminal's use; a refusal only lets the user close the app. */
public class ControleUsoTerminal {

    private final FragmentManager mFragmentManager;
    private final Integer mIdCliente;

    public ControleUsoTerminal(FragmentManager pFragmentManager, Integer pIdCliente, boolean pDesenvolvimento) {
        mFragmentManager = pFragmentManager;
        mIdCliente = pIdCliente;
    }

    public void validaUsoTerminal() {
        // The id is stored before the check, so DadosCliente holds it whatever the answer.
        DadosCliente.setIdCliente(mIdCliente);
        String lRecusa = ServidorLicencaStandIn.validarUsoTerminal(mIdCliente);
        if (lRecusa != null) {
            UsoTerminalRecusadoDialog lDialog = new UsoTerminalRecusadoDialog();
            Bundle lArgs = new Bundle();
            // The refusal text travels in the arguments bundle, so a dialog recreated by the
            // fragment manager still shows it.
            lArgs.putString("mensagem", lRecusa);
            lDialog.setArguments(lArgs);
            lDialog.setCancelable(false);
            lDialog.show(mFragmentManager, null);
        }
    }

    /**
     * Public and static so the fragment manager can recreate it without an outer instance.
     */
    public static class UsoTerminalRecusadoDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.uso_terminal_nao_liberado)
                    .setMessage(requireArguments().getString("mensagem"))
                    .setPositiveButton(R.string.fechar_aplicativo, (d, w) -> requireActivity().finishAffinity())
                    .create();
        }
    }
}
