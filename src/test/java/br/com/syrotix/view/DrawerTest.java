/*
 * Checks the navigation drawer shared by the app's screens and the settings screens it reaches:
 * the header's name and email, which menu items show and are checked, where the back key leads,
 * and what each settings screen saves or refuses on leaving. proxima() turns the outcome of
 * leaving into one value: the class of the next started activity, an empty string when the screen
 * just finished, or else the message of the showing dialog. Saved settings are read back from the
 * local database through salvos(), and lookups that call the server wait on its progress dialog.
 */
package br.com.syrotix.view;

import static org.robolectric.util.ReflectionHelpers.setField;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;
import androidx.drawerlayout.widget.DrawerLayout;
import br.com.syrotix.cachemanager.ActivityCacheManager;
import br.com.syrotix.consulta.online.view.ConsultaOnLineView;
import br.com.syrotix.genericmodel.*;
import com.google.android.material.navigation.NavigationView;
import futura.android.basedados.br.BaseDados;
import futura.android.geral.Tipos;
import genericFutura.bd.cadastro.ParametrosDB;
import genericFutura.controleacesso.ControleAcesso;
import genericFutura.model.geral.*;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import retaguarda.ServidorRetaguarda;

public class DrawerTest extends TesteBase {

  static <T extends Activity> T abrir(Class<T> c) {
    return iniciar(c, intent(c));
  }

  static NavigationView nav(Activity a) {
    return a.findViewById(R.id.nav_view);
  }

  static String estado(Activity a, int id) {
    MenuItem m = nav(a).getMenu().findItem(id);
    // Joins visible, checked, whether an action view is set, and title, for example "true false
    // true Itens".
    return m.isVisible() + " " + m.isChecked() + " " + (m.getActionView() != null) + " " + m.getTitle();
  }

  static String cab() {
    View h = nav(abrir(MainView.class)).getHeaderView(0);
    return h.<TextView>findViewById(R.id.txt_nome).getText() + " " + h.<TextView>findViewById(R.id.txt_email).getText();
  }

  /** Started screen, "" if closed, else message. */
  static Object voltar(Activity a, int id) {
    if (id > 0) a.findViewById(id).performClick();
    a.onBackPressed();
    return proxima(a);
  }

  static Object proxima(Activity a) {
    Intent i = shadowOf(a).getNextStartedActivity();
    // A started activity takes precedence over finishing; null means neither happened and no
    // dialog with a message is showing.
    return i != null ? shadowOf(i).getIntentClass() : a.isFinishing() ? "" : ultimaMensagem();
  }

  static void entrar(Integer f) {
    // Sets the private field directly so user control is on without saving settings; the third
    // argument links user 5 to a cadastro row whose e_mail the header shows.
    setField(Parametros.getInstace(), "mControlaUsuario", true);
    ControleAcesso.getInstance().setUser_current(new Usuario(5, "Ana", f));
  }

  static Parametros salvos() {
    // Returns null when nothing has been saved, as impressaoDetalhe asserts after leaving the
    // certificate section.
    return ParametrosDB.getInstance().LoadParametros(null);
  }

  /**
   * Opens the printing settings, taps a section button and starts the activity that tap requested,
   * with the same intent.
   */
  static Activity secao(int b) {
    Activity m = abrir(ConfiguracaoImpressaoView.class);
    m.findViewById(b).performClick();
    Intent i = shadowOf(m).getNextStartedActivity();
    return iniciar((Class) shadowOf(i).getIntentClass(), i);
  }

  /** Taps the lookup and, once its rows are listed, picks the row (none when negative). */
  static void escolher(Activity a, int id, int linha) throws Exception {
    a.findViewById(id).performClick();
    aguardarProgresso();
    if (linha >= 0) ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, linha, 0);
  }

  static String texto(Activity a, int id) {
    return a.<TextView>findViewById(id).getText().toString();
  }

  @Test
  public void cabecalho() {
    // Unchanged, the header shows the default company name and email; a fantasy name with company
    // 7 switches to that cadastro's email, and a logged-in user switches to the user's name and
    // own cadastro email.
    assertEquals("Empresa Exemplo contato@empresa.example", cab());
    Parametros p = Parametros.getInstace();
    setField(p, "mEmpresaFantasia", "Loja");
    p.setEmpresaInteger(7);
    sql("insert into cadastro(_id,e_mail) values(7,'l@x'),(9,'a@x')");
    assertEquals("Loja l@x", cab());
    entrar(9);
    assertEquals("Ana a@x", cab());
  }

  @Test
  public void menu() {
    ActivityCacheManager.finishAllActivities();
    entrar(null);
    // Without permission rows, user 5 does not see the orders item.
    assertEquals("false false false null", estado(abrir(MainView.class), R.id.IdMenu_Pedidos));
    // With the module permission the item is visible; on the settings screen the settings item is
    // checked and the orders item is titled Itens.
    sql("insert into usuario_permissao(fk_usuario,modulo) values(5,'SysModulo_FuturaMobile')");
    Activity c = abrir(ConfiguracaoView.class);
    assertEquals("true true false Configurações", estado(c, R.id.Menu_Configuracoes));
    assertEquals("true false false Itens", estado(c, R.id.IdMenu_Pedidos));
    Activity p = iniciar(PedidoVendaView.class, intent(PedidoVendaView.class).putExtra("operacao", 0)); // NOVO
    // A new order checks the orders item, gives it an action view and titles it Lista.
    assertEquals("true true true Lista", estado(p, R.id.IdMenu_Pedidos));
    // closing the list sets it NORMAL; the typed order keeps the mark
    abrir(PedidoVendaConsultaView.class).finish();
    assertEquals("true false true Itens", estado(abrir(ConfiguracaoView.class), R.id.IdMenu_Pedidos));
    // Back on the order screen asks for confirmation; accepting with button1 leads to the order
    // list.
    p.onBackPressed();
    ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    esperar();
    assertEquals(PedidoVendaConsultaView.class, proxima(p));
  }

  @Test
  public void abrirESair() {
    Activity c = abrir(ConfiguracaoView.class);
    // A menu action starts the chosen screen; Sair finishes the screen and shows the login dialog.
    nav(c).getMenu().performIdentifierAction(R.id.Menu_ProdutoPesquisa, 0);
    assertEquals(ProdutoPesquisaView.class, proxima(c));
    entrar(null);
    nav(c).getMenu().performIdentifierAction(R.id.Menu_Sair, 0);
    assertTrue(c.isFinishing());
    assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edit_usuario));
    // A second user with the module permission; logging in through the dialog makes the orders
    // item visible on the already open MainView.
    sql("insert into usuario(_id,login,senha) values(6,'bia','2')", "insert into usuario_permissao(fk_usuario,modulo) values(6,'SysModulo_FuturaMobile')");
    entrar(null);
    Activity m = abrir(MainView.class);
    assertFalse(nav(m).getMenu().findItem(R.id.IdMenu_Pedidos).isVisible());
    nav(m).getMenu().performIdentifierAction(R.id.Menu_Sair, 0);
    login("bia", "2");
    assertTrue(nav(m).getMenu().findItem(R.id.IdMenu_Pedidos).isVisible());
  }

  @Test
  public void voltar() {
    // Back from settings goes to MainView; from ConsultaOnLineView it goes to the screen named in
    // cns_activity, or to MainView when that name is not a screen class.
    assertEquals(MainView.class, voltar(abrir(ConfiguracaoView.class), 0));
    Intent i = intent(ConsultaOnLineView.class);
    assertEquals(ProdutoPesquisaView.class, voltar(iniciar(ConsultaOnLineView.class,
        i.putExtra("cns_activity", ProdutoPesquisaView.class.getName())), 0));
    assertEquals(MainView.class, voltar(iniciar(ConsultaOnLineView.class,
        i.putExtra("cns_activity", "x")), 0));
    Activity c = abrir(ConfiguracaoView.class);
    ((DrawerLayout) c.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
    // With the drawer open, back starts nothing, does not finish the screen and shows no message,
    // so voltar returns null.
    assertNull(voltar(c, 0));
  }

  @Test
  public void configuracoes() {
    Parametros p = new Parametros();
    p.setAgrupamentoProduto(true);
    p.Save();
    // Tapping the switch before back saves it: the screen returns to ConfiguracaoView and
    // CpfCnpjNulo is saved as true.
    assertEquals(ConfiguracaoView.class, voltar(abrir(ConfiguracaoClienteView.class), R.id.swCpfCnpjNulo));
    p = salvos();
    p.setModoOperacao(Tipos.OperacaoSistema.PDV);
    p.Save();
    // In PDV mode the drawer is hidden and back leads to PDVConfiguracaoView instead of
    // ConfiguracaoView.
    Activity a = abrir(ConfiguracaoListaView.class);
    assertEquals(View.GONE, nav(a).getVisibility());
    assertEquals(PDVConfiguracaoView.class, voltar(a, R.id.swAgrupamentoProduto));
    // Toggling swAgrupamentoProduto turned the saved true into false.
    assertEquals("true false", salvos().getCpfCnpjNulo() + " " + salvos().getAgrupamentoProduto());
    a = abrir(ConfiguracaoListaView.class);
    Activity c = abrir(ConfiguracaoConsultaView.class);
    // With parametros_dispositivo dropped, leaving the consultation screen still returns, but
    // leaving the list screen shows the SQLite error message.
    sql("drop table parametros_dispositivo");
    assertEquals(PDVConfiguracaoView.class, voltar(c, 0));
    assertTrue(voltar(a, 0).toString().contains("no such table"));
  }

  @Test
  public void impressaoDetalhe() throws Exception {
    // The certificate section finishes without saving, so no settings row exists yet.
    assertEquals("", voltar(secao(R.id.btnSecaoCertificado), 0));
    assertNull(salvos());
    Parametros p = Parametros.getInstace();
    p.getInstanceDispositivo().setConfiguracaoMobileInteger(3);
    setField(p, "mSerieNfce", 1);
    p.Save();
    Activity a = secao(R.id.btnSecaoEmail);
    ((Spinner) a.findViewById(R.id.spiTipoEnvioEmail)).setSelection(1);
    // Choosing the second send type makes an email account required; leaving without one shows the
    // message and keeps the screen open.
    assertEquals(texto(R.string.configuracao_impressao_email_conta_obrigatoria), voltar(a, 0));
    escolher(a, R.id.getlookEmailConta, -1); // server stopped
    // The lookup reports impossivel_conectar and the account is still missing when leaving.
    assertEquals(texto(R.string.impossivel_conectar), ultimaMensagem());
    assertEquals(texto(R.string.configuracao_impressao_email_conta_obrigatoria), voltar(a, 0));
    ServidorRetaguarda.iniciar(8080);
    // With the server running, row 0 is account 1, shown as "1 - Vendas"; leaving then saves email
    // 1.
    escolher(a, R.id.getlookEmailConta, 0);
    assertEquals("1 - Vendas", texto(a, R.id.getlookEmailConta));
    assertEquals("", voltar(a, 0));
    assertEquals(1, (int) salvos().getEmailInteger());
    // Turning on NF-e printing without an NF-e series is refused, while NF-e's sibling NFC-e, with
    // series 1 saved above, finishes and saves the switch.
    assertEquals(texto(R.string.nfe_erro_sem_serie), voltar(secao(R.id.btnSecaoNfe), R.id.swUtilizaImpressaoNfe));
    assertEquals("", voltar(secao(R.id.btnSecaoNfce), R.id.swUtilizaImpressaoNfce));
    assertTrue(salvos().getUtilizaImpressaoNfce());
    assertNotNull(BaseDados.getInstance().select("select 1 from configuracao_mobile", null));
  }

  @Test
  public void impressora() throws Exception {
    Activity a = secao(R.id.btnImpressora);
    // Turning on Bluetooth printing without a layout is refused with a message.
    assertEquals(texto(R.string.indique_layout_impressora_bluetooth), voltar(a, R.id.swUtilizaImpressoraBluetooth));
    ServidorRetaguarda.iniciar(8080);
    // Layouts 5 and 6 on the server; lookup row 1 picks 6, which is saved together with the
    // switch.
    ServidorRetaguarda.getConexao().createStatement().execute("insert into LAYOUT_IMPRESSAO(ID,DESCRICAO) values(5,'Cupom'),(6,'Pedido')");
    escolher(a, R.id.getlookLayoutImpressora, 1);
    assertEquals("", voltar(a, 0));
    assertEquals("true 6", salvos().getUtilizaImpressoraBluetooth() + " " + salvos().getLayoutFuturaMobileInteger());
  }

  @Test
  public void flex() throws Exception {
    // Two price tables for the flex lookup; row 1 picks table 2, shown as "2 - Varejo".
    sql("insert into tabela_preco(_id,descricao) values(1,'Atacado'),(2,'Varejo')");
    ConfiguracaoFlexView a = abrir(ConfiguracaoFlexView.class);
    assertTrue(a.findViewById(R.id.spiLimiteDesconto).isEnabled());
    ((Spinner) a.findViewById(R.id.spiLimiteDesconto)).setSelection(1);
    esperar();
    escolher(a, R.id.getlookProdutoPreco, 1);
    assertEquals("2 - Varejo", texto(a, R.id.getlookProdutoPreco));
    assertEquals(ConfiguracaoView.class, voltar(a, R.id.swUtilizaSistemaFlex));
    Parametros p = salvos();
    // Spinner position 1 is saved as limit 1, together with table 2 and the switch turned on.
    assertEquals("true 2 1", p.getUtilizaSistemaFlex() + " " + p.getTabelaPrecoFlexPadraoInteger() + " "
        + p.getLimiteDescontoFlexInteger());
    // read-only while the device follows the server's configuration: a tap opens nothing
    sql("insert or replace into parametros_dispositivo(chave,valor) values('mUsaConfigServidor','true')");
    a = abrir(ConfiguracaoFlexView.class);
    // The switch is disabled, and tapping the lookup opens no new dialog.
    assertFalse(a.findViewById(R.id.swUtilizaSistemaFlex).isEnabled());
    Dialog d = ShadowDialog.getLatestDialog();
    a.findViewById(R.id.getlookProdutoPreco).performClick();
    assertSame(d, ShadowDialog.getLatestDialog());
  }
}
