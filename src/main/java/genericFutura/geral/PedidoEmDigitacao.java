package genericFutura.geral;

import android.app.Activity;

import br.com.syrotix.cachemanager.ActivityCacheManager;
import br.com.syrotix.view.PedidoVendaView;

/**
 * The sales order being typed: the order screen open on a new, edited or copied order.
 */
public class PedidoEmDigitacao {

    public static boolean existePedidoEmDigitacao() {
        for (Activity activity : ActivityCacheManager.getActivities()) {
            if (activity instanceof PedidoVendaView && !activity.isFinishing()
                    && ((PedidoVendaView) activity).getPedido().isEditavel()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called as the order screen closes on its order; closing it is what ends the typing.
     */
    public static void limparPedidoEmDigitacao() {
    }
}
