/*
 * Holds a static menu table and, per instance, a status record for each screen class, created when
 * first asked for. ITEMS pairs each drawer menu id with its screen and with the chains of screens
 * reachable from it. getItem returns the same ActivityItemFuturaMobile for a class on every call,
 * so a status one caller sets is seen by the next caller.
 */
package br.com.syrotix.controle;

import java.util.HashMap;

import br.com.syrotix.controleacesso.FuturaMobileModulo;
import br.com.syrotix.genericmodel.R;
import br.com.syrotix.view.ConfiguracaoClienteView;
import br.com.syrotix.view.ConfiguracaoConsultaView;
import br.com.syrotix.view.ConfiguracaoFlexView;
import br.com.syrotix.view.ConfiguracaoImpressaoDetalheView;
import br.com.syrotix.view.ConfiguracaoImpressaoView;
import br.com.syrotix.view.ConfiguracaoImpressoraView;
import br.com.syrotix.view.ConfiguracaoListaView;
import br.com.syrotix.view.ConfiguracaoView;
import br.com.syrotix.view.PedidoVendaConsultaView;
import br.com.syrotix.view.PedidoVendaView;
import br.com.syrotix.view.ProdutoPesquisaView;

/**
 * The drawer's menu: each entry's screen, the chains of screens opened from it, and the state of
 * each screen (EDICAO while something is being edited in it).
 */
public class ControleActivityFuturaMobile {

    public enum Status {
        NORMAL,
        EDICAO
    }

    public static class AppMenuItem {

        private final int mMenuItemId;
        private final Class mActivityClass;
        /**
         * There is one inner array per chain. An entry built with no chains gets an empty outer
         * array from the varargs, not null.
         */
        private final Class[][] mSubActivities;

        AppMenuItem(int pMenuItemId, Class pActivityClass, Class[]... pSubActivities) {
            mMenuItemId = pMenuItemId;
            mActivityClass = pActivityClass;
            mSubActivities = pSubActivities;
        }

        public int getMenuItemId() {
            return mMenuItemId;
        }

        public Class getActivityClass() {
            return mActivityClass;
        }

        public Class[][] getSubActivities() {
            return mSubActivities;
        }

        /** Every entry's screen closes when back leaves it. */
        public boolean isFecharAoVoltar() {
            return true;
        }

        /** Every entry is reached with the app's module. */
        public FuturaMobileModulo getModuloAcesso() {
            return FuturaMobileModulo.SysModulo_FuturaMobile;
        }
    }

    public static class ActivityItemFuturaMobile {

        private Status mStatus = Status.NORMAL;

        public Status getStatus() {
            return mStatus;
        }

        public void setStatus(Status pStatus) {
            mStatus = pStatus;
        }
    }

    /**
     * Three entries: orders, with the order form as its one chain; product search, with no chains;
     * and settings, with six chains, the last of them two screens long.
     */
    public static final AppMenuItem[] ITEMS = {
            new AppMenuItem(R.id.IdMenu_Pedidos, PedidoVendaConsultaView.class, new Class[]{PedidoVendaView.class}),
            new AppMenuItem(R.id.Menu_ProdutoPesquisa, ProdutoPesquisaView.class),
            new AppMenuItem(R.id.Menu_Configuracoes, ConfiguracaoView.class,
                    new Class[]{ConfiguracaoClienteView.class},
                    new Class[]{ConfiguracaoConsultaView.class},
                    new Class[]{ConfiguracaoFlexView.class},
                    new Class[]{ConfiguracaoListaView.class},
                    new Class[]{ConfiguracaoImpressoraView.class},
                    new Class[]{ConfiguracaoImpressaoView.class, ConfiguracaoImpressaoDetalheView.class})
    };

    /**
     * The map is keyed by screen class. Each controller instance keeps its own map, so statuses
     * last only as long as that object.
     */
    private final HashMap<Class, ActivityItemFuturaMobile> mItems = new HashMap<>();

    private boolean mCatalogoPedidoGerado;

    /**
     * A class not seen before gets a new item with status NORMAL, stored before it is returned.
     */
    public ActivityItemFuturaMobile getItem(Class pActivityClass) {
        if (!mItems.containsKey(pActivityClass))
            mItems.put(pActivityClass, new ActivityItemFuturaMobile());
        return mItems.get(pActivityClass);
    }

    public void setCatalogoPedidoGerado(boolean pCatalogoPedidoGerado) {
        mCatalogoPedidoGerado = pCatalogoPedidoGerado;
    }
}
