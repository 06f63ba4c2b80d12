package genericFutura.controle;

import android.app.Activity;
import android.content.Intent;

import br.com.syrotix.view.SemInternetInadimplenteActivity;
import genericFutura.model.geral.Parametros;
import licenca.ServidorLicencaStandIn;

/**
 * Asks the licence server whether the client's CNPJs are released; when not, opens the
 * no-internet / unpaid screen.
 */
public class ControleCNPJsLiberados {

    private final Activity mActivity;

    public ControleCNPJsLiberados(Activity pActivity) {
        mActivity = pActivity;
    }

    public void execute() {
        String lRecusa = ServidorLicencaStandIn.validarCNPJsLiberados(Parametros.getInstace().getServidor_Id_Cliente());
        if (lRecusa != null) {
            mActivity.startActivity(new Intent(mActivity, SemInternetInadimplenteActivity.class));
        }
    }
}
