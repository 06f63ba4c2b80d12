/*
 * Robolectric tests of the PDVActivity point-of-sale screen and the customer screens it reaches:
 * code entry with a preset quantity, stock and quantity limits, product search results, order
 * cancellation, payment sent to ServidorRetaguarda, exit, drawer navigation and a new sale started
 * from a customer. abrir seeds products 1 and 2 priced 2.5 and 25.5 in price table 1, sets that
 * table as default and company 1, then keeps the activity, its PDVViewModel and its decor view in
 * a, vm and r. menu, codigo, ped and itens read those fields, so abrir must run first. ate polls
 * for background work up to 500 times with a 20 ms sleep each, about ten seconds in all.
 */
package br.com.syrotix.view;

import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import br.com.syrotix.genericmodel.TesteBase;
import br.com.syrotix.viewmodel.PDVViewModel;
import com.google.android.material.navigation.NavigationView;
import futura.android.basedados.br.BaseDados;
import genericFutura.model.geral.Parametros;
import genericFutura.model.pedido.Pedido;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.robolectric.shadows.*;
import retaguarda.ServidorRetaguarda;

import static br.com.syrotix.lib.tipo.TiposComum.PedidoStatus.*;
import static genericFutura.model.geral.ParametrosTipos.CalculoEstoqueVendaTipo.BLOQUEIA;
import static br.com.syrotix.view.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PDVActivityTest extends TesteBase {
  PDVActivity a;
  PDVViewModel vm;
  Parametros p;
  View r;
  void abrir() {
    sql("insert into produto(_id) values(1),(2)",
        "insert into produto_preco(fk_produto,fk_tabela_preco,valor) values(1,1,2.5),(2,1,25.5)");
    p = Parametros.getInstace();
    setField(p, "mTabelaPrecoPadraoInteger", 1);
    p.setEmpresaInteger(1);
    a = iniciar(PDVActivity.class, intent(PDVActivity.class));
    // The provider is scoped to the activity, so it returns the view model instance the activity
    // holds, and ped reads the order being edited from there.
    vm = new ViewModelProvider(a).get(PDVViewModel.class);
    r = v(a);
  }
  View v(Activity x) { return x.getWindow().getDecorView(); }
  /**
   * The last fragment in the support manager is the dialog fragment added most recently.
   * requireView throws if it has no view.
   */
  View f() { var l = a.getSupportFragmentManager().getFragments(); return l.get(l.size() - 1).requireView(); }
  AlertDialog d() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
  void cl(View r, int id) { r.findViewById(id).performClick(); esperar(); }
  EditText et(View r, int id, String s) { EditText e = r.findViewById(id); e.setText(s); return e; }
  String tx(View r, int id) { return ((TextView) r.findViewById(id)).getText().toString(); }
  /**
   * Button -1 is AlertDialog.BUTTON_POSITIVE.
   */
  void ok() { d().getButton(-1).performClick(); esperar(); }
  Intent prox(Activity x) { return shadowOf(x).getNextStartedActivity(); }
  Pedido ped() { return vm.getPedido().getValue(); }
  int itens() { return ped().getPedidoItens().size(); }
  void menu(int id) {
    cl(r, pdv_btn_menu);
    // Runs the drawer item as if it had been selected, after the menu button has opened the
    // drawer.
    a.<NavigationView>findViewById(pdv_nav_view).getMenu().performIdentifierAction(id, 0);
    esperar();
  }
  void codigo(String c) {
    // Action 6 is EditorInfo.IME_ACTION_DONE, the same submit the keyboard sends after typing a
    // code.
    et(r, pdv_edt_codigo, c).onEditorAction(6);
    esperar();
  }
  /**
   * Returns the final state instead of asserting, so the caller decides what to check.
   */
  boolean ate(BooleanSupplier c) throws Exception {
    for (int i = 0; i < 500 && !c.getAsBoolean(); i++) { Thread.sleep(20); esperar(); }
    return c.getAsBoolean();
  }
  void volta(Activity x, Class<?> c) {
    x.onBackPressed();
    // Back must start an activity of class c. If nothing was started, prox returns null and the
    // call throws.
    assertEquals(c.getName(), prox(x).getComponent().getClassName());
  }
  /**
   * Returns column 0 of the result from BaseDados.select as text, which is used for single-value
   * queries.
   */
  String um(String s) { return BaseDados.getInstance().select(s, null).getString(0); }
  @Test
  public void codigoDigitado() {
    abrir();
    // Sets the next quantity to 2 through the dialog. Code "1" at 2.50 then gives a total of 2 ×
    // 2.50 = 5,00, and the label returns to x1 for the next item.
    cl(r, pdv_txt_next_quantidade);
    et(f(), next_quantidade_input_quantidade, "2");
    cl(f(), next_quantidade_button_confirmar);
    codigo("1");
    assertEquals("5,00", tx(r, pdv_txt_total));
    assertEquals("x1", tx(r, pdv_txt_next_quantidade));
    // With BLOQUEIA, product 2 is refused for lack of stock. With a quantity lock of 0.5 the
    // refusal names that limit, and in both cases only the first item remains.
    setField(p, "mCalculoEstoqueVenda", BLOQUEIA);
    codigo("2");
    assertTrue(ultimaMensagem().startsWith("Estoque insuficiente"));
    setField(p, "mTravaQuantidadeItem", 0.5f);
    codigo("2");
    assertEquals(texto(R.string.trava_quantidade_x, "0.5"), ultimaMensagem());
    assertEquals(1, itens());
  }
  @Test
  public void pesquisa() throws Exception {
    abrir();
    setField(p, "mCalculoEstoqueVenda", BLOQUEIA);
    // result_action 3 with product_ids asks for products 1 and 2 to be added together.
    Intent q = new Intent().putExtra("result_action", 3).putExtra("product_ids", new int[]{1, 2});
    for (int i = 0; i < 2; i++) {
      cl(r, pdv_btn_pesquisa);
      // Delivers the search result with resultCode -1 (RESULT_OK) to the intent the search button
      // started.
      shadowOf(a).receiveResult(prox(a), -1, q);
      // In the first round no server is running, so the stock query fails with
      // ErroConsultarEstoque. The server starts at the end of that round, so the second round adds
      // both items.
      if (i == 0) {
        assertTrue(ate(() -> texto(R.string.ErroConsultarEstoque).equals(ultimaMensagem())));
        ok();
      }
      ServidorRetaguarda.iniciar(8080);
    }
    assertTrue(ate(() -> itens() == 2));
    // The second item's stock of 40 comes from the stock the server returned.
    assertEquals(40f, ped().getPedidoItens().get(1).getEstoque(), 0);
  }
  @Test
  public void cancelar() {
    abrir();
    // A FATURADO order cannot be cancelled. DIGITACAO lets the cancel flow go on.
    ped().setStatus(FATURADO);
    menu(pdv_menu_cancelar_pedido);
    assertEquals("Pedido faturado não pode ser cancelado.", ultimaMensagem());
    ped().setStatus(DIGITACAO);
    menu(pdv_menu_cancelar_pedido);
    ((EditText) d().findViewById(fila_doc_fiscal_edt_config)).setText("1");
    ok();
    ((EditText) d().findViewById(justificativa_cancelamento_edt)).setText("Desistiu");
    ok();
    for (int i = 0; i < 2; i++) { d().getListView().performItemClick(null, 0, 0); esperar(); }
    // The saved order must have status CANCELADO with the reason "Desistiu", and it must have a
    // change row for replication.
    assertEquals("Desistiu", um("select motivo_cancelamento from pedido join change on pk_value = pedido._id and table_name = 'pedido' where status = " + CANCELADO.ordinal()));
    // With no order in the view model, cancel shows the no-order message instead.
    vm.atualizarPedido(null);
    menu(pdv_menu_cancelar_pedido);
    assertEquals("Não há nenhum pedido em edição. Selecione um pedido.", ultimaMensagem());
  }
  @Test
  public void pagamento() throws Exception {
    // The server starts before the screen so the payment can be sent. Code "2" gives one item at
    // 25.50.
    ServidorRetaguarda.iniciar(8080);
    abrir();
    codigo("2");
    cl(r, pdv_btn_pagamento);
    // A value of 0 is refused. 25.50 settles the order, so the screen drops it (zero items) and
    // the server stores it as BAIXADO with total 25.5.
    et(f(), pagamento_detail_edt_valor, "0");
    cl(f(), pagamento_detail_btn_aplicar);
    assertEquals("Informe o valor da forma de pagamento.", ultimaMensagem());
    et(f(), pagamento_detail_edt_valor, "25.50");
    cl(f(), pagamento_detail_btn_aplicar);
    assertTrue(ate(() -> itens() == 0));
    var s = ServidorRetaguarda.getConexao().createStatement().executeQuery("select status, total from PEDIDO");
    s.next();
    assertEquals(BAIXADO.ordinal(), s.getInt(1));
    assertEquals(25.5, s.getDouble(2), 0);
  }
  @Test
  public void sair() throws Exception {
    abrir();
    // abrir leaves an order in editing, so exit first warns about it, then asks to close the
    // system.
    menu(pdv_menu_sair);
    assertTrue(ultimaMensagem().startsWith("Existe um pedido em edição"));
    ok();
    assertEquals("Deseja finalizar o sistema?", ultimaMensagem());
    ok();
    // No server is running, so closing reports impossivel_conectar, and OK kills the process.
    assertTrue(ate(() -> texto(R.string.impossivel_conectar).equals(ultimaMensagem())));
    ok();
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }
  @Test
  public void gaveta() {
    abrir();
    // Each row pairs a drawer item with what it must open, either an activity or a dialog
    // fragment.
    Object[][] m = {{pdv_menu_pedidos, PedidoVendaConsultaView.class}, {pdv_menu_clientes, PDVClientesConsultaView.class},
        {pdv_menu_impressao, ConfiguracaoImpressaoView.class}, {pdv_menu_terminal, PDVConfiguracaoView.class},
        {pdv_menu_servidor, MainView.class}, {pdv_menu_quantidade, NextQuantidadeDialogFragment.class},
        {pdv_menu_selecionar_cliente, SelecionarClienteDialogFragment.class},
        {pdv_menu_vendedores, SelecionarVendedorDialogFragment.class}, {pdv_menu_pagamento, PagamentoDetailDialogFragment.class}};
    for (Object[] e : m) {
      menu((Integer) e[0]);
      // Gravity value 3 is Gravity.LEFT. Every item must close the drawer.
      assertFalse(a.<DrawerLayout>findViewById(pdv_drawer_layout).isDrawerOpen(3));
      Intent i = prox(a);
      var l = a.getSupportFragmentManager().getFragments();
      // If an activity was started its class is compared, otherwise the class of the last fragment
      // added.
      assertEquals(((Class<?>) e[1]).getName(), i != null ? i.getComponent().getClassName() : l.get(l.size() - 1).getClass().getName());
    }
    menu(pdv_menu_registro_eventos);
    assertNotNull(ultimaMensagem());
  }
  @Test
  public void novaVendaDoCadastroSemCaixa() {
    // Cash control is on and no cash register row exists. A new sale for customer 7 is refused
    // with caixa_fechado, starts nothing and does not create a caixa row.
    sql("insert into cadastro(_id,nome) values(7,'Ana')");
    Parametros.getInstace().setControleCaixa(true);
    var c = iniciar(PDVClientesCadastroView.class, intent(PDVClientesCadastroView.class).putExtra("id", 7));
    cl(v(c), clientes_cadastro_btn_nova_venda);
    assertEquals(texto(R.string.caixa_fechado), ultimaMensagem());
    assertNull(prox(c));
    assertEquals("0", um("select count(*) from caixa"));
    // Once PDVActivity has been started through abrir, the same click starts the sale with
    // nova_venda_cliente_id 7.
    abrir();
    cl(v(c), clientes_cadastro_btn_nova_venda);
    assertEquals(7, prox(c).getIntExtra("nova_venda_cliente_id", 0));
  }
  @Test
  public void clientes() {
    sql("insert into cadastro(_id,nome) values(7,'Ana')");
    Parametros.getInstace().setControleCaixa(true);
    var l = iniciar(PDVClientesConsultaView.class, intent(PDVClientesConsultaView.class));
    ListView lv = l.findViewById(clientes_consulta_lista);
    // A click on the first row opens the customer in VISUALIZAR mode. That intent is reused later
    // to open the record screen.
    lv.performItemClick(null, 0, 0);
    Intent i = prox(l);
    assertEquals(futura.android.dialog.SubMenuDialog.SubMenuTipo.VISUALIZAR, i.getSerializableExtra("operacao"));
    // getView with a null convert view inflates a new row, and clicks on its button go through the
    // adapter's listener for row 0.
    View it = lv.getAdapter().getView(0, null, lv);
    cl(it, item_cliente_btn_nova_venda);
    assertEquals(texto(R.string.caixa_fechado), ultimaMensagem());
    assertNull(prox(l));
    // An open cash register row is what lets the new sale go through. The resulting intent, passed
    // to onNewIntent, sets customer 7 on the order.
    sql("insert into caixa(aberto) values(1)");
    cl(it, item_cliente_btn_nova_venda);
    Intent n = prox(l);
    abrir();
    a.onNewIntent(n);
    assertEquals(7, (int) ped().getCadastroInteger());
    var c = iniciar(PDVClientesCadastroView.class, i);
    cl(v(c), clientes_cadastro_btn_endereco_entrega);
    var e = iniciar(PDVClientesCadastroEnderecoEntregaView.class, prox(c));
    et(v(e), endereco_entrega_edt_endereco, "Rua A");
    cl(v(e), endereco_entrega_btn_salvar);
    // The delivery address must be saved for customer 7 and have a change row whose master is that
    // customer.
    assertEquals("Rua A", um("select endereco from cadastro_endereco join change on pk_value = cadastro_endereco._id and pk_master_value = 7"));
    cl(v(l), clientes_consulta_btn_novo);
    var b = iniciar(PDVClientesCadastroView.class, prox(l));
    et(v(b), clientes_cadastro_edt_nome, "Bia");
    cl(v(b), clientes_cadastro_btn_salvar);
    assertEquals("Bia", um("select nome from cadastro join change on pk_value = cadastro._id and table_name = 'cadastro' where nome = 'Bia'"));
    // Back from each screen must start its parent: address to record, record to list, list to
    // PDVActivity.
    volta(e, PDVClientesCadastroView.class);
    volta(b, PDVClientesConsultaView.class);
    volta(l, PDVActivity.class);
  }
}
