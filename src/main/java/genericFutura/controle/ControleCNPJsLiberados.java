/*
 * Runs the CNPJ licence check for the client id held in Parametros and sends the user to
 * SemInternetInadimplenteActivity when the check refuses it.
 */
package genericFutura.controle;

import android.app.Activity;
import android.content.Intent;

import br.com.syrotix.view.SemInternetInadimplenteActivity;
import genericFutura.model.geral.Parametros;
import licenca.ServidorLicencaStandIn;

/** The licence check of the client's CNPJs. */
public class ControleCNPJsLiberados {

    private final Activity mActivity;

    public ControleCNPJsLiberados(Activity pActivity) {
        mActivity = pActivity;
    }

    public void execute() {
        // Any non-null answer counts as a refusal; a null answer leaves the current screen as it
        // is.
        if (ServidorLicencaStandIn.validarCNPJsLiberados(Parametros.getInstace().getServidor_Id_Cliente()) != null) {
            mActivity.startActivity(new Intent(mActivity, SemInternetInadimplenteActivity.class));
        }
    }
}
