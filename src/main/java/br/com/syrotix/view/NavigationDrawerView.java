/*
 * Wraps each screen's own layout in a navigation drawer, fills the drawer header and menu from
 * ControleActivityFuturaMobile.ITEMS, and sends back-navigation through each menu entry's
 * sub-activity chains. onCreate sets the navg_drawer shell and inserts the subclass layout from
 * getLayoutId. It then either wires the toggle and header or locks the drawer closed. onResume and
 * onLogin refresh menu visibility, check marks and editing markers. A back press closes an open
 * drawer first; otherwise voltar picks a target class and voltarActivity starts it with the
 * mOnResultExtras bundle and VOLTAR_EXTRA_NAME. finish resets the owning entry's status to NORMAL
 * unless the screen sits past the first position of a chain.
 */
package br.com.syrotix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.syrotix.cachemanager.ActivityCacheManager;
import br.com.syrotix.consulta.online.view.ConsultaOnLineItemView;
import br.com.syrotix.consulta.online.view.ConsultaOnLineView;
import br.com.syrotix.controle.ControleActivityFuturaMobile;
import br.com.syrotix.controleacesso.FuturaMobileModulo;
import br.com.syrotix.genericmodel.R;
import br.com.syrotix.replicador.controle.ControleReplicacaoAtualizacao;

import com.google.android.material.navigation.NavigationView;

import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import genericFutura.controleacesso.ControleAcesso;
import genericFutura.dialog.LoginDialog;
import genericFutura.geral.ControleCaixa;
import genericFutura.geral.PedidoEmDigitacao;
import genericFutura.model.geral.Parametros;
import genericFutura.softlock.view.SoftLockPaymentActivity;
import genericFutura.view.ImageCompatView;

/**
 * Subclasses supply the content layout through getLayoutId and can turn the drawer off through
 * shouldEnableDrawer. The class also listens for drawer item selection and for LoginDialog logins.
 */
@SuppressLint("Registered")
public abstract class NavigationDrawerView extends BaseActivityFuturaMobile
    implements NavigationView.OnNavigationItemSelectedListener, LoginDialog.Listener {

  /**
   * voltarActivity sets this on every back-navigation intent. onResume removes it from the current
   * intent so a later resume no longer carries it.
   */
  public static final String VOLTAR_EXTRA_NAME = "activity_voltar";

  /**
   * When true on the starting intent, this screen gets no drawer. configurarMenuNavegacao copies
   * it onto outgoing intents, so screens started from a drawerless screen also stay drawerless.
   */
  public static final String DESABILITAR_MENU_NAVEGACAO_EXTRA_NAME = "desabilitar_menu_navegacao";

  /**
   * Created empty in onCreate, so it is null before that call. Its entries are copied onto every
   * intent that voltarActivity builds.
   */
  private  Bundle mOnResultExtras;

  /**
   * Assigned only when the drawer is enabled, so it stays null on drawerless screens.
   */
  protected ActionBarDrawerToggle toggle;

  @SuppressLint("ResourceType")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The shell layout holds drawer_layout, toolbar and nav_view, which every findViewById below
    // depends on, so it must be set first.
    FuncoesUteis.setViewScreen(this, R.layout.navg_drawer,
        FuncoesUteis.getOrientation(this));

    mOnResultExtras = new Bundle();

    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    // Inflated without attaching and then added at index 0. DrawerLayout treats its first child as
    // the main content, so the screen sits under the drawer panel.
    View contentLayout = getLayoutInflater()
        .inflate(getLayoutId(), drawer, false);
    drawer.addView(contentLayout, 0);

    Toolbar toolbar = findViewById(R.id.toolbar);

    // The toolbar must become the action bar before the toggle is built on it, so the toggle can
    // show its icon there.
    setSupportActionBar(toolbar);

    if (isNavigationDrawerEnabled()) {

      // Both overrides hide the soft keyboard using the decor root view's window token. This keeps
      // a focused field's keyboard from staying up while the drawer opens or after it closes.
      toggle = new ActionBarDrawerToggle(
          this, drawer, toolbar, R.string.AbrirMenuNavegacao,
          R.string.FecharMenuNavegacao
      ) {
        @SuppressLint("NewAPI")
        @Override
        public void onDrawerClosed(View drawerView) {
          super.onDrawerClosed(drawerView);
          InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
          if(getWindow().getDecorView().getRootView()!=null){
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(),
                0);
          }
        }

        @SuppressLint("NewAPI")
        @Override
        public void onDrawerOpened(View drawerView) {
          super.onDrawerOpened(drawerView);
          InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
          if(getWindow().getDecorView().getRootView()!=null){
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(),
                0);
          }
        }
      };


      drawer.addDrawerListener(toggle);
      // syncState makes the toolbar icon match the drawer's current open or closed state.
      toggle.syncState();

      NavigationView navigationView = findViewById(R.id.nav_view);
      navigationView.setNavigationItemSelectedListener(this);
      setHeaderData(navigationView);
    } else {
      // Locked closed means no swipe can open the drawer, and nav_view is also hidden.
      DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      NavigationView navigationView = findViewById(R.id.nav_view);
      navigationView.setVisibility(View.GONE);
    }
  }

  /**
   * Either source can turn the drawer off. For example, if shouldEnableDrawer returns true but the
   * intent extra is true, the result is false.
   */
  public boolean isNavigationDrawerEnabled() {
    boolean habilitado = true;
    if (getIntent().getBooleanExtra(DESABILITAR_MENU_NAVEGACAO_EXTRA_NAME, false)) {
      habilitado = false;
    }
    return shouldEnableDrawer() && habilitado;
  }

  public void configurarMenuNavegacao(Intent intent) {
    // The caller passes the intent it is about to start. Nothing is added when the drawer is
    // enabled, so the next screen then decides for itself.
    if (!isNavigationDrawerEnabled()) {
      intent.putExtra(DESABILITAR_MENU_NAVEGACAO_EXTRA_NAME, true);
    }
  }

  /**
   * The name shown is the logged employee's name, else the company's trade name, else the built-in
   * default. The e-mail is taken from the employee's registration row, then the company's, then
   * the built-in default. If anything in the try block throws, both default values are shown
   * together.
   */
  private void setHeaderData(NavigationView navigationView) {

    String nome;
    String email;
    email = "contato@empresa.example";
    nome = "Empresa Exemplo";

    try {
      BaseDados baseDados = BaseDados.getInstance();
      Parametros parametros = Parametros.getInstace();

      boolean usufuncionario = false;

      // A current user whose id is 0 does not count as an employee, so the header uses the company
      // data instead.
      if (ControleAcesso.getInstance().getUser_current() != null &&
          !ControleAcesso.getInstance().getUser_current().getId().equals(0)) {
        usufuncionario = true;
      }

      Integer idEmpresa = parametros.getEmpresaInteger();
      // If the trade name is null, empty or only whitespace, the default name is used.
      String nomeCabecalho = usufuncionario ? ControleAcesso.getInstance().getUser_current()
          .getNome() :
          (
              parametros.getEmpresaFantasia() != null &&
              !parametros.getEmpresaFantasia().trim().equals("") ?
                  parametros.getEmpresaFantasia() :
                  nome
          );
      String _email = "";

      if (usufuncionario) {
        Integer idFuncionario =
            ControleAcesso.getInstance().getUser_current().getFk_funcionario();

        if (idFuncionario != null && idFuncionario != 0) {

          // The employee id is used as the _id key of a cadastro lookup that returns e_mail. A
          // null or blank result keeps _email empty.
          String emailFuncionario = baseDados.getLoockup(String.valueOf(idFuncionario),
              "cadastro", "_id", "e_mail", null);

          if (emailFuncionario != null && !emailFuncionario.trim().equals("")) {
            _email = emailFuncionario;
          }
        }
      }

      // Falls back to the company's e-mail when the user has none
      if (_email.equals("") && idEmpresa != null && idEmpresa != 0) {
        String emailEmpresa = baseDados.getLoockup(String.valueOf(idEmpresa),
            "cadastro", "_id", "e_mail", null);
        if (emailEmpresa != null && !emailEmpresa.trim().equals("")) {
          _email = emailEmpresa;
        }
      }

      // An empty _email after both lookups keeps the default e-mail.
      if (!_email.equals("")) {
        email = _email;
      }
      nome = nomeCabecalho;
    } catch (Exception e) {
      Log.e("[NavigationDrawerView]", "setHeaderData", e);
    }

    ((TextView) navigationView.getHeaderView(0).findViewById(R.id.txt_nome))
        .setText(nome);

    ((TextView) navigationView.getHeaderView(0).findViewById(R.id.txt_email))
        .setText(email);
  }

  /**
   * Runs on every resume and after login. Entries with denied permission are hidden and skipped,
   * so onSetMenuItem never shows them again. Every other entry is shown, checked when this screen
   * belongs to it, and given the editing marker when needed. onSetMenuItem then applies per-item
   * overrides last, so its visibility wins.
   */
  @SuppressLint("WrongViewCast")
  protected void atualizarOpcoesNavigationMenu() {
    for (int i = 0; i < ControleActivityFuturaMobile.ITEMS.length; i++) {
      ControleActivityFuturaMobile.AppMenuItem appMenuItem = ControleActivityFuturaMobile.ITEMS[i];

      MenuItem menuItem =
          ((NavigationView) findViewById(R.id.nav_view)).getMenu()
              .findItem(
                  appMenuItem.getMenuItemId());

      if (permissaoNegada(appMenuItem)) {

        menuItem.setVisible(false);
        continue;
      }

      // Visibility is reset explicitly because an earlier pass, for example before login, may have
      // hidden the item.
      menuItem.setVisible(true);

      if (menuItem.getItemId() == R.id.IdMenu_Transmissao) {
        // The transmission entry is visible only when the Flex system parameter is on.
        menuItem.setVisible(Parametros.getInstace().getUtilizaSistemaFlex());
      }

      menuItem.setChecked(
          isActivityAtual(appMenuItem) || isSubActivity(appMenuItem)
              || isSubActivityCnsOnline(appMenuItem));

      // The menu_item_edicao marker appears when the owner's status is not NORMAL-like, meaning it
      // is EDICAO, or when a pedido is still being typed. Otherwise the marker is cleared.
      if (getControleActivityOwner(appMenuItem.getActivityClass())
          .getStatus() != ControleActivityFuturaMobile.Status.EDICAO
          && !existePedidoEmDigitacao(appMenuItem.getActivityClass())) {
        menuItem.setActionView(null);
      } else {
        menuItem.setActionView(R.layout.menu_item_edicao);
      }

      onSetMenuItem(menuItem, appMenuItem);
    }

    // The operating-mode entry is not in ITEMS and is always hidden here. onNavigationItemSelected
    // still handles it if it is shown.
    MenuItem alterarModoOperacaoItemMenu = ((NavigationView) findViewById(R.id.nav_view))
        .getMenu().findItem(R.id.Menu_AlterarModoOperacao);

    if (alterarModoOperacaoItemMenu != null) {
      alterarModoOperacaoItemMenu.setVisible(false);
    }
  }

  /**
   * Only the PedidoVendaConsultaView entry checks PedidoEmDigitacao; every other class reports
   * false.
   */
  private boolean existePedidoEmDigitacao(Class activityClass) {
    boolean pedidoAberto = false;
    if (activityClass == PedidoVendaConsultaView.class) {
      pedidoAberto = PedidoEmDigitacao.existePedidoEmDigitacao();
    }
    return pedidoAberto;
  }

  /**
   * Matches by exact class, so sub-activities and screens outside ITEMS get null.
   */
  private ControleActivityFuturaMobile.AppMenuItem getAppMenuItem() {

    for (int i = 0; i < ControleActivityFuturaMobile.ITEMS.length; i++) {
      final ControleActivityFuturaMobile.AppMenuItem appMenuItem = ControleActivityFuturaMobile.ITEMS[i];

      if (this.getClass() == appMenuItem.getActivityClass()) {
        return appMenuItem;
      }
    }

    return null;
  }

  /**
   * These rules run after the generic visibility and override it. The sales-process entries show
   * only when ControlaProcessoVenda is not NAO. PedidoSemFluxo shows only when it is NAO. The
   * IdMenu_Pedidos title depends on the owner's status.
   */
  private void onSetMenuItem(@NonNull MenuItem menuItem,
      @NonNull ControleActivityFuturaMobile.AppMenuItem appMenuItem) {

    switch (menuItem.getItemId()) {
      case R.id.IdMenu_Conferencia:
      case R.id.IdMenu_PedidosAssistencia:
      case R.id.IdMenu_RegsitarVisitaTecnica:
      case R.id.Menu_consultarCargasPallet:
      case R.id.Menu_consultarEstoque:
      case R.id.Menu_consultarNotasFiscaisVS: {

        if (Parametros.getInstace().getControlaProcessoVenda()
            .equals(Tipos.ControlaProcessoVenda.NAO)) {
          menuItem.setVisible(false);
        } else {
          menuItem.setVisible(true);
        }
        break;
      }

      case R.id.IdMenu_PedidoSemFluxo: {

        if (Parametros.getInstace().getControlaProcessoVenda()
            .equals(Tipos.ControlaProcessoVenda.NAO)) {
          menuItem.setVisible(true);
        } else {
          menuItem.setVisible(false);
        }

        break;
      }

      case R.id.IdMenu_Pedidos: {

        ControleActivityFuturaMobile.ActivityItemFuturaMobile activityItem =
            getControleActivityOwner(appMenuItem.getActivityClass());

        // Status NORMAL shows the Itens title; any other status shows Lista_Imp.
        if (activityItem.getStatus() == ControleActivityFuturaMobile.Status.NORMAL) {
          menuItem.setTitle(br.com.syrotix.genericmodel.R.string.Itens);
        } else {
          menuItem.setTitle(R.string.Lista_Imp);
        }

        break;
      }

      default: {
        break;
      }
    }
  }

  /**
   * An entry with no required module passes the first check. If the module is set and permicao
   * refuses it, the entry is hidden. Caixa and RelatorioCaixa entries are also hidden when
   * ControleCaixa does not control the cash register.
   */
  private boolean permissaoNegada(ControleActivityFuturaMobile.AppMenuItem appMenuItem) {

    boolean opcaoInvisivel =
        (appMenuItem.getModuloAcesso() != null &&
            !ControleAcesso.getInstance()
                .permicao(appMenuItem.getModuloAcesso()));

    if (!opcaoInvisivel) {

      if (appMenuItem.getMenuItemId() == R.id.IdMenu_Caixa ||
          appMenuItem.getMenuItemId() == R.id.IdMenu_RelatorioCaixa) {

        opcaoInvisivel = !ControleCaixa.isControlaCaixa();
      }
    }

    return opcaoInvisivel;
  }

  @Override
  public void onResume() {

    // Removing the flag means a resume that comes later, without a new back-navigation, does not
    // see it.
    if (getIntent().hasExtra(NavigationDrawerView.VOLTAR_EXTRA_NAME)) {
      getIntent().removeExtra(NavigationDrawerView.VOLTAR_EXTRA_NAME);
    }

    // The menu is rebuilt before super.onResume, using the current login and parameters.
    atualizarOpcoesNavigationMenu();

    super.onResume();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // setIntent makes later getIntent calls, such as the drawer check and the VOLTAR check in
    // onResume, see the newest intent instead of the one that created the activity.
    setIntent(intent);

    super.onNewIntent(intent);

  }

  @Override
  public boolean onNavigationItemSelected(@NonNull MenuItem item) {

    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    // The drawer closes for every selection, including logout.
    drawer.closeDrawer(GravityCompat.START);

    if (item.getItemId() == R.id.Menu_AlterarModoOperacao) {
      // Returns at once, so this id never reaches the ITEMS loop or logout handling.
      solicitarAlteracaoModoOperacao();
      return true;
    }

    for (int i = 0; i < ControleActivityFuturaMobile.ITEMS.length; i++) {
      final ControleActivityFuturaMobile.AppMenuItem appMenuItem = ControleActivityFuturaMobile.ITEMS[i];

      // Matched by menu id; onOpenMenuItemActivity opens the screen for that entry.
      if (appMenuItem.getMenuItemId() == item.getItemId()) {
        onOpenMenuItemActivity(appMenuItem);
      }
    }

    // Logging out finishes every cached activity, clears the user and then asks for login again
    // when user control is on. The next successful login calls onLogin.
    if (item.getItemId() == R.id.Menu_Sair) {
      ActivityCacheManager.finishAllActivities();
      ControleAcesso.getInstance().logout();
      carregaControleAcesso();
    }

    return true;
  }

  private void solicitarAlteracaoModoOperacao() {
    FuncoesUteis.Confirmacao(R.string.Aviso, R.string.desativarLembrarEscolha,
        NavigationDrawerView.this, (dialogInterface, i) -> confirmarAlteracaoModoOperacao(), null);
  }

  /**
   * Turns off the remembered operating-mode choice, saves it and restarts the app. If saving or
   * restarting throws, the in-memory flag goes back to true and the exception's message is shown
   * as an error.
   */
  private void confirmarAlteracaoModoOperacao() {

    Parametros parametros = Parametros.getInstace();

    try {
      parametros.setLembrarEscolhaOperacao(false);
      parametros.Save();
      FuncoesUteis.reiniciarApp(NavigationDrawerView.this);

    } catch (Exception e) {
      parametros.setLembrarEscolhaOperacao(true);
      MensagemView
          .show(NavigationDrawerView.this, FuncoesUteis.getExceptionMessage(e),
              MensagemView.MensageTipo.ERRO);
    }
  }

  private void atualizar() {
    // Gives the checker the app's current version before it checks for an update.
    ControleReplicacaoAtualizacao controleReplicacaoAtualizacao = new ControleReplicacaoAtualizacao();
    controleReplicacaoAtualizacao.setBuild(FuncoesUteis.getVersion(this));
    controleReplicacaoAtualizacao.VerificacarAtualizacao(this);
  }

  @Override
  public void onBackPressed() {
    if (isDrawerOpen()) {
      DrawerLayout drawer = findViewById(R.id.drawer_layout);
      drawer.closeDrawer(GravityCompat.START);
    } else {
      voltar();
    }
  }

  /**
   * The login dialog opens only when user control is on and nobody is logged in.
   */
  public void carregaControleAcesso() {
    if (ControleAcesso.getInstance().isControla_user()) {
      if (ControleAcesso.getInstance().getUser_current() == null) {
        LoginDialog loginDialog = new LoginDialog();
        loginDialog.ShowLogin(this, R.layout.login_dialog,
            R.layout.login, FuturaMobileModulo.SysModulo_FuturaMobile);
      }
    }
  }

  /** The menu follows the user who logged in. */
  @Override
  public void onLogin() {
    atualizarOpcoesNavigationMenu();
  }

  @Override
  public void finish() {
    // Screens past the first chain position leave the owner's status alone. For chain {A, B},
    // finishing B keeps the owner in EDICAO, while finishing A resets it to NORMAL.
    if (!isActivityTerceiroNivel()) {
      getControleActivityOwner().setStatus(ControleActivityFuturaMobile.Status.NORMAL);
    }

    super.finish();
  }

  public void getToken() {
    // Android's plain startActivity goes through startActivityForResult, so this intent also gets
    // the flag handling below.
    startActivity(new Intent(NavigationDrawerView.this, LoginTokenActivity.class));
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
    // Intents with an explicit component, other than the listed screens, have their flags changed.
    // ImageCompatView gets SINGLE_TOP added. Every other target gets its flags replaced by
    // NEW_TASK alone, which drops any flags set before. Intents without a component and the listed
    // screens pass through unchanged.
    if (intent.getComponent() != null &&
        !intent.getComponent()
            .getClassName().equals(ConsultaOnLineView.class.getName()) &&
        !intent.getComponent()
            .getClassName().equals(QrCodePedidoActivity.class.getName()) &&
        !intent.getComponent()
            .getClassName().equals(QrCodePedidoListaActivity.class.getName()) &&
        !intent.getComponent()
            .getClassName().equals(QrCodePedidoConferenciaActivity.class.getName()) &&
        !intent.getComponent()
            .getClassName().equals(AssinaturaDigitalView.class.getName()) &&
        !intent.getComponent()
            .getClassName().equals(PDVProdutoPesquisaActivity.class.getName()) &&
        !intent.getComponent()
            .getClassName().equals(SoftLockPaymentActivity.class.getName())) {
      if (intent.getComponent() != null &&
          intent.getComponent().getClassName().equals(ImageCompatView.class.getName())) {
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      } else {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
    }
    super.startActivityForResult(intent, requestCode, options);
  }

  // Sub-activities go back one level; menu activities and unknown ones go back to MainView
  @SuppressWarnings("WeakerAccess")
  protected void voltar() {

    // If MainView cannot be loaded by name, the back press does nothing.
    Class classeTarget;

    try {
      classeTarget = Class.forName("br.com.syrotix.view.MainView");
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      return;
    }

    // Online-query screens get their target from getCnsOnlineViewClass rather than from ITEMS.
    if (this.getClass() == ConsultaOnLineView.class ||
        this.getClass() == ConsultaOnLineItemView.class) {
      voltarActivity(getCnsOnlineViewClass());
    }
    else {

      // For each entry, the owner check runs before that entry's chains, and the first match wins.
      // For an owner X with chain {A, B, C}: from C go to B, from A go to X, from X go to
      // MainView. A class found nowhere also goes to MainView.
      for (int i = 0; i < ControleActivityFuturaMobile.ITEMS.length; i++) {
        final ControleActivityFuturaMobile.AppMenuItem appMenuItem = ControleActivityFuturaMobile.ITEMS[i];
        boolean activityOwner = this.getClass() == appMenuItem.getActivityClass();
        Class[][] subActivities = appMenuItem.getSubActivities();

        if (activityOwner) {
          voltarActivity(classeTarget);
          return;
        }
        else if (subActivities != null) {
          for (int j = 0; j < subActivities.length; j++) {
            Class[] cadeia = subActivities[j];
            for (int k = 0; k < cadeia.length; k++) {
              Class subActivity = cadeia[k];
              if (subActivity == this.getClass()) {
                if (k == 0) {
                  voltarActivity(appMenuItem.getActivityClass());

                }
                else {
                  voltarActivity(cadeia[k - 1]);

                }
                return;
              }
            }
          }
        }
      }

      voltarActivity(classeTarget);

    }
  }

  /**
   * The item view always returns to the list view. The list view returns to the class named by its
   * parameters. Any failure, such as a null name or an unknown class, falls back to MainView.
   */
  private Class getCnsOnlineViewClass() {
    try {
      if (this instanceof ConsultaOnLineItemView) {
        return ConsultaOnLineView.class;
      }
      else {
        return Class.forName(((ConsultaOnLineView) this).getParametros().getCnsActivity());
      }
    } catch (Exception e) {
      Log.d(this.getClass().getSimpleName(), "getCnsOnlineViewClass");
      return MainView.class;
    }
  }

  @SuppressWarnings("WeakerAccess")
  protected void voltarActivity(Class activityClass) {
    // The extras are copied before the flag, so VOLTAR_EXTRA_NAME is true even if the bundle held
    // that key.
    Intent intent = new Intent(NavigationDrawerView.this, activityClass);
    intent.putExtras(mOnResultExtras);
    intent.putExtra(NavigationDrawerView.VOLTAR_EXTRA_NAME, true);

    startActivity(intent);

    // The screen finishes when it is not an ITEMS owner, such as a sub-activity or online query,
    // or when its entry asks to close on back. Other owners stay in the back stack behind the new
    // screen.
    ControleActivityFuturaMobile.AppMenuItem appMenuItem = getAppMenuItem();
    if (appMenuItem == null || appMenuItem.isFecharAoVoltar()) {
      finish();
    }
  }

  /**
   * True only when this class appears at index 1 or later of some chain; index 0 counts as second
   * level.
   */
  private boolean isActivityTerceiroNivel() {
    for (int i = 0; i < ControleActivityFuturaMobile.ITEMS.length; i++) {
      final ControleActivityFuturaMobile.AppMenuItem appMenuItem = ControleActivityFuturaMobile.ITEMS[i];
      Class[][] subActivities = appMenuItem.getSubActivities();
      if (subActivities != null) {
        for (int j = 0; j < subActivities.length; j++) {
          Class[] cadeia = subActivities[j];
          for (int k = 0; k < cadeia.length; k++) {
            Class subActivity = cadeia[k];
            if (subActivity == this.getClass() && k > 0) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  @SuppressWarnings("WeakerAccess")
  public boolean isDrawerOpen() {
    final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
    return drawerLayout.isDrawerOpen(GravityCompat.START);
  }

  /**
   * Sub-activities share their owner's status item, so status changes made on a sub-screen also
   * mark the owner's menu entry.
   */
  protected ControleActivityFuturaMobile.ActivityItemFuturaMobile getControleActivityOwner() {
    return getControleActivityOwner(this.getClass());
  }

  /**
   * A class found in any chain, or equal to an owner, resolves to the owner's item. Any other
   * class resolves to the item stored for itself.
   */
  protected ControleActivityFuturaMobile.ActivityItemFuturaMobile getControleActivityOwner(Class activityClass) {
    for (int i = 0; i < ControleActivityFuturaMobile.ITEMS.length; i++) {
      final ControleActivityFuturaMobile.AppMenuItem appMenuItem = ControleActivityFuturaMobile.ITEMS[i];

      Class[][] subActivities = appMenuItem.getSubActivities();
      if (subActivities != null) {
        for (int j = 0; j < subActivities.length; j++) {
          Class[] cadeia = subActivities[j];
          for (int k = 0; k < cadeia.length; k++) {
            Class subActivity = cadeia[k];
            if (subActivity == activityClass) {
              return ((FuturaMobile) MobileApp.getInstance())
                  .getControleActivity()
                  .getItem(appMenuItem.getActivityClass());
            }
          }
        }
      }

      if (appMenuItem.getActivityClass() == activityClass) {
        return ((FuturaMobile) MobileApp.getInstance())
            .getControleActivity().getItem(appMenuItem.getActivityClass());
      }
    }
    return ((FuturaMobile) MobileApp.getInstance())
        .getControleActivity()
        .getItem(activityClass);
  }

  /**
   * Resource of the content layout that onCreate inflates beneath the drawer.
   */
  public abstract int getLayoutId();


  /**
   * The default is on. The intent extra can still turn the drawer off, as
   * isNavigationDrawerEnabled combines both.
   */
  @SuppressWarnings("WeakerAccess")
  protected boolean shouldEnableDrawer() {
    return true;
  }

  /**
   * Empties the bundle, so later back-navigation intents carry none of its old entries.
   */
  public void clearOnResultExtras() {
    mOnResultExtras.clear();
  }

  /**
   * Returns the bundle itself, so entries added by callers travel with the next voltarActivity
   * intent.
   */
  public Bundle getOnResultExtras() {
    return mOnResultExtras;
  }
}
