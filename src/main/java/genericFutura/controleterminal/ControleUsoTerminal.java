package genericFutura.controleterminal;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import br.com.syrotix.genericmodel.R;
import genericFutura.geral.DadosCliente;
import licenca.ServidorLicencaStandIn;

/**
 * Asks the licence server whether this terminal may be used by the client; a refusal is shown in a
 * dialog that only closes the app.
 */
public class ControleUsoTerminal {

    private final FragmentManager mFragmentManager;
    private final Integer mIdCliente;
    private final boolean mDesenvolvimento;

    public ControleUsoTerminal(FragmentManager pFragmentManager, Integer pIdCliente, boolean pDesenvolvimento) {
        mFragmentManager = pFragmentManager;
        mIdCliente = pIdCliente;
        mDesenvolvimento = pDesenvolvimento;
    }

    public void validaUsoTerminal() {
        DadosCliente.setIdCliente(mIdCliente);
        String lRecusa = ServidorLicencaStandIn.validarUsoTerminal(mIdCliente, mDesenvolvimento);
        if (lRecusa != null) {
            UsoTerminalRecusadoDialog lDialog = new UsoTerminalRecusadoDialog();
            Bundle lArgs = new Bundle();
            lArgs.putString(UsoTerminalRecusadoDialog.ARG_MENSAGEM, lRecusa);
            lDialog.setArguments(lArgs);
            lDialog.setCancelable(false);
            lDialog.show(mFragmentManager, "uso_terminal_recusado");
        }
    }

    public static class UsoTerminalRecusadoDialog extends DialogFragment {
        static final String ARG_MENSAGEM = "mensagem";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.uso_terminal_nao_liberado)
                    .setMessage(requireArguments().getString(ARG_MENSAGEM))
                    .setPositiveButton(R.string.fechar_aplicativo, (d, w) -> requireActivity().finishAffinity())
                    .create();
        }
    }
}
