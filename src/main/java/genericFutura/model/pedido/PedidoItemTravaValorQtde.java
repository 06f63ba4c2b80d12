/*
 * Checks one item against the quantity and value locks from Parametros and answers the listener
 * once, on the calling thread: onTrava with a message naming the broken lock, or onSucesso.
 */
package genericFutura.model.pedido;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;

import genericFutura.model.geral.Parametros;

/**
 * The item locks of the settings: a quantity above getTravaQuantidadeItem() or an item total
 * above getTravaValorItem() (null or 0: no lock).
 */
public class PedidoItemTravaValorQtde {

    public interface PedidoItemTravaValorQtdeListener {
        void onSucesso();

        void onTrava(String pMsg);
    }

    public void validar(PedidoItem pItem, PedidoItemTravaValorQtdeListener pListener) {
        Float travaQuantidade = Parametros.getInstace().getTravaQuantidadeItem();
        Float travaValor = Parametros.getInstace().getTravaValorItem();
        // The quantity lock is checked first; with a lock of 10, a quantity of 12 reports the
        // quantity message even when the total is also over its lock.
        if (travaQuantidade != null && travaQuantidade > 0 && pItem.getQuantidade() > travaQuantidade) {
            pListener.onTrava(ApplicationContext.get().getString(R.string.trava_quantidade_x, String.valueOf(travaQuantidade)));
        } else if (travaValor != null && travaValor > 0 && pItem.getTotal() > travaValor) {
            pListener.onTrava(ApplicationContext.get().getString(R.string.trava_valor_x, String.valueOf(travaValor)));
        } else {
            pListener.onSucesso();
        }
    }
}
