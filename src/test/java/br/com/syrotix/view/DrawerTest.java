package br.com.syrotix.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import br.com.syrotix.cachemanager.ActivityCacheManager;
import br.com.syrotix.consulta.online.view.ConsultaOnLineView;
import br.com.syrotix.genericmodel.R;
import br.com.syrotix.genericmodel.TesteBase;
import futura.android.dialog.SubMenuDialog;
import genericFutura.controleacesso.ControleAcesso;
import genericFutura.geral.PedidoWTF;
import genericFutura.model.geral.Parametros;
import genericFutura.model.geral.Usuario;

public class DrawerTest extends TesteBase {

    static NavigationView nav(Activity a) {
        return a.findViewById(R.id.nav_view);
    }

    static MenuItem item(Activity a, int id) {
        return nav(a).getMenu().findItem(id);
    }

    static String cabecalho() {
        NavigationView n = nav(iniciar(MainView.class, intent(MainView.class)));
        return ((TextView) n.getHeaderView(0).findViewById(R.id.txt_nome)).getText() + " "
                + ((TextView) n.getHeaderView(0).findViewById(R.id.txt_email)).getText();
    }

    static Class<?> proxima(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : shadowOf(i).getIntentClass();
    }

    @Test
    public void cabecalhoFuncionarioEmpresaPadrao() {
        assertEquals("Empresa Exemplo contato@empresa.example", cabecalho());
        Parametros.getInstace().setEmpresaFantasia("Loja");
        Parametros.getInstace().setEmpresaInteger(7);
        sql("insert into cadastro(_id,e_mail) values(7,'l@x'),(9,'a@x')");
        assertEquals("Loja l@x", cabecalho());
        ControleAcesso.getInstance().setUser_current(new Usuario(5, "Ana", 9));
        assertEquals("Ana a@x", cabecalho());
    }

    @Test
    public void menuPermissaoMarcaEdicao() {
        ActivityCacheManager.finishAllActivities();
        Parametros.getInstace().setControlaUsuario(true);
        ControleAcesso.getInstance().setUser_current(new Usuario(5, "Ana", null));
        assertFalse(item(iniciar(ConfiguracaoView.class, intent(ConfiguracaoView.class)), R.id.Menu_Configuracoes).isVisible());

        sql("insert into usuario_permissao(fk_usuario,modulo) values(5,'SysModulo_FuturaMobile')");
        Activity c = iniciar(ConfiguracaoView.class, intent(ConfiguracaoView.class));
        assertTrue(item(c, R.id.Menu_Configuracoes).isVisible() && item(c, R.id.Menu_Configuracoes).isChecked());
        assertFalse(item(c, R.id.IdMenu_Pedidos).isChecked());
        assertNull(item(c, R.id.IdMenu_Pedidos).getActionView());
        assertEquals(texto(R.string.Itens), item(c, R.id.IdMenu_Pedidos).getTitle());
        assertFalse(item(c, R.id.Menu_AlterarModoOperacao).isVisible());
        assertFalse(PedidoWTF.existePedidoEmDigitacao());

        Activity p = iniciar(PedidoVendaView.class, intent(PedidoVendaView.class)
                .putExtra("operacao", SubMenuDialog.SubMenuTipo.NOVO.ordinal()));
        assertTrue(item(p, R.id.IdMenu_Pedidos).isChecked());
        assertEquals(texto(R.string.Lista_Imp), item(p, R.id.IdMenu_Pedidos).getTitle());
        assertTrue(PedidoWTF.existePedidoEmDigitacao());
        // the order list closing puts its item back to NORMAL; the order still being typed keeps it marked
        iniciar(PedidoVendaConsultaView.class, intent(PedidoVendaConsultaView.class)).finish();
        c = iniciar(ConfiguracaoView.class, intent(ConfiguracaoView.class));
        assertNotNull(item(c, R.id.IdMenu_Pedidos).getActionView());
        assertEquals(texto(R.string.Itens), item(c, R.id.IdMenu_Pedidos).getTitle());
        p.finish();
        assertFalse(PedidoWTF.existePedidoEmDigitacao());
    }

    @Test
    public void abrirItemESair() {
        Activity m = iniciar(MainView.class, intent(MainView.class));
        nav(m).getMenu().performIdentifierAction(R.id.Menu_ProdutoPesquisa, 0);
        assertEquals(ProdutoPesquisaView.class, proxima(m));

        Activity c = iniciar(ConfiguracaoView.class, intent(ConfiguracaoView.class));
        ControleAcesso.getInstance().setUser_current(new Usuario(5, "Ana", null));
        Parametros.getInstace().setControlaUsuario(true);
        nav(c).getMenu().performIdentifierAction(R.id.Menu_Sair, 0);
        assertTrue(c.isFinishing());
        assertFalse(m.isFinishing());
        assertNull(ControleAcesso.getInstance().getUser_current());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing() && d.findViewById(R.id.edit_usuario) != null);
    }

    @Test
    public void voltar() {
        Activity c = iniciar(ConfiguracaoView.class, intent(ConfiguracaoView.class));
        c.onBackPressed();
        assertEquals(MainView.class, proxima(c));
        assertTrue(c.isFinishing());
        c = iniciar(ConfiguracaoView.class, intent(ConfiguracaoView.class));
        ((DrawerLayout) c.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        c.onBackPressed();
        assertNull(proxima(c));
        assertFalse(c.isFinishing());

        Activity p = iniciar(PedidoVendaView.class, intent(PedidoVendaView.class)
                .putExtra("operacao", SubMenuDialog.SubMenuTipo.NOVO.ordinal()));
        p.onBackPressed();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        esperar();
        assertEquals(PedidoVendaConsultaView.class, proxima(p));
        assertFalse(PedidoWTF.existePedidoEmDigitacao());

        Activity o = iniciar(ConsultaOnLineView.class, intent(ConsultaOnLineView.class)
                .putExtra("cns_activity", ProdutoPesquisaView.class.getName()));
        o.onBackPressed();
        assertEquals(ProdutoPesquisaView.class, proxima(o));
        o = iniciar(ConsultaOnLineView.class, intent(ConsultaOnLineView.class));
        o.onBackPressed();
        assertEquals(MainView.class, proxima(o));
    }
}
