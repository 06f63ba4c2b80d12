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
 * each screen (NORMAL, or EDICAO while something is being edited in it).
 */
public class ControleActivityFuturaMobile {

    public enum Status {
        NORMAL,
        EDICAO
    }

    public static class AppMenuItem {

        private final int mMenuItemId;
        private final Class mActivityClass;
        private final Class[][] mSubActivities;
        private final boolean mFecharAoVoltar;
        private final FuturaMobileModulo mModuloAcesso;

        public AppMenuItem(int pMenuItemId, Class pActivityClass, Class[][] pSubActivities,
                boolean pFecharAoVoltar, FuturaMobileModulo pModuloAcesso) {
            mMenuItemId = pMenuItemId;
            mActivityClass = pActivityClass;
            mSubActivities = pSubActivities;
            mFecharAoVoltar = pFecharAoVoltar;
            mModuloAcesso = pModuloAcesso;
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

        public boolean isFecharAoVoltar() {
            return mFecharAoVoltar;
        }

        public FuturaMobileModulo getModuloAcesso() {
            return mModuloAcesso;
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

    public static final AppMenuItem[] ITEMS = {
            new AppMenuItem(R.id.IdMenu_Pedidos, PedidoVendaConsultaView.class,
                    new Class[][]{{PedidoVendaView.class}}, true, FuturaMobileModulo.SysModulo_FuturaMobile),
            new AppMenuItem(R.id.Menu_ProdutoPesquisa, ProdutoPesquisaView.class, null, true,
                    FuturaMobileModulo.SysModulo_FuturaMobile),
            new AppMenuItem(R.id.Menu_Configuracoes, ConfiguracaoView.class,
                    new Class[][]{
                            {ConfiguracaoClienteView.class},
                            {ConfiguracaoConsultaView.class},
                            {ConfiguracaoFlexView.class},
                            {ConfiguracaoListaView.class},
                            {ConfiguracaoImpressoraView.class},
                            {ConfiguracaoImpressaoView.class, ConfiguracaoImpressaoDetalheView.class}},
                    true, FuturaMobileModulo.SysModulo_FuturaMobile)
    };

    private final HashMap<Class, ActivityItemFuturaMobile> mItems = new HashMap<>();

    private boolean mCatalogoPedidoGerado;

    public ActivityItemFuturaMobile getItem(Class pActivityClass) {
        ActivityItemFuturaMobile item = mItems.get(pActivityClass);
        if (item == null) {
            item = new ActivityItemFuturaMobile();
            mItems.put(pActivityClass, item);
        }
        return item;
    }

    public void setCatalogoPedidoGerado(boolean pCatalogoPedidoGerado) {
        mCatalogoPedidoGerado = pCatalogoPedidoGerado;
    }
}
