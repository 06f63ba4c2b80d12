/*
 * Robolectric tests of the PedidoVendaView order screen, the order list PedidoVendaConsultaView,
 * the barcode capture screens and the PDVProdutoPesquisaActivity search. dados seeds, before each
 * test, product prices in tables 1 and 2 (product 1 costs 2.5 in table 1 and 3 in table 2, product
 * 2 has no table 1 price), barcode 789 for product 1 and 333 for product 3, box code CX for
 * product 3, and customer 5 with carrier 7 and table 2. It also sets company 1 and default table
 * 1. abrir stores the activity in a and its order in q, which it, gravar, item and the assertions
 * read. Input goes through the item fragment's code field and add button, or through action 6 on
 * header fields, each followed by esperar.
 */
package br.com.syrotix.view;

import static org.robolectric.util.ReflectionHelpers.setField;
import static org.robolectric.util.ReflectionHelpers.getField;

import static br.com.syrotix.genericmodel.R.id.*;
import static br.com.syrotix.genericmodel.R.string.*;
import static genericFutura.model.geral.ParametrosTipos.CalculoEstoqueVendaTipo.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import br.com.syrotix.barcodereader.ui.cameraNew.VendaBarcodeCaptureActivity;
import br.com.syrotix.genericmodel.TesteBase;
import camera.CameraStandIn;
import futura.android.basedados.br.BaseDados;
import genericFutura.model.geral.*;
import genericFutura.model.pedido.*;
import genericFutura.view.ProdutoBarcodeCaptureActivity;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import retaguarda.ServidorRetaguarda;

public class PedidoVendaTest extends TesteBase {
  Parametros p;
  PedidoVendaView a;
  Pedido q;

  @Before public void dados() {
    sql("insert into produto values(1,'Caneta',0,10),(2,'L','R2',5),(3,'Cx',0,0),(4,'Bo',0,0)",
        "insert into produto_preco values(1,1,1,2.5,0),(2,1,2,3,0),(3,3,1,4,0),(4,4,1,1,0)",
        "insert into produto_codigo_barra values(1,1,'789'),(2,3,'333')",
        "insert into produto_codigo_caixa values(1,3,'CX',2,0,12)",
        "insert into cadastro(_id,nome,fk_transportadora,fk_tabela_preco) values(5,'A',7,2),(6,'B',0,0)");
    p = Parametros.getInstace();
    p.setEmpresaInteger(1);
    setField(p, "mTabelaPrecoPadraoInteger", 1);
  }

  void abrir(Intent i) { a = iniciar(PedidoVendaView.class, i); q = a.getPedido(); }
  Intent novo() { return intent(PedidoVendaView.class).putExtra("operacao", 0); } // NOVO
  PedidoItem it(int i) { return q.getPedidoItens().get(i); }
  Toolbar tb(Activity x) { return x.findViewById(toolbar); }
  Intent prox() { return shadowOf(a).getNextStartedActivity(); }
  void gravar() { tb(a).getMenu().performIdentifierAction(menu_cadastro_salvar, 0); }
  int conta(String t) { return BaseDados.getInstance().select("select count(*) from " + t, null).getInt(0); }
  void campo(int id, String s) { TextView e = a.findViewById(id); e.setText(s); e.onEditorAction(6); esperar(); }
  void item(String c) { a.getItensFrag().getEditCodigoBarras().setText(c); clica(btn_item_adicionar); esperar(); }
  AlertDialog d() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
  void responder(boolean sim) { d().getButton(sim ? -1 : -2).performClick(); esperar(); }
  void msg(int r) { assertEquals(texto(r), ultimaMensagem()); }
  void clica(int id) { a.findViewById(id).performClick(); }
  <T extends View> T v(int id) { return a.findViewById(id); }
  /**
   * The RecyclerView only creates child rows once it is measured and laid out. Without this,
   * getChildAt(0) would return null.
   */
  View linha(RecyclerView r) { r.measure(0, 0); r.layout(0, 0, 480, 999); return r.getChildAt(0); }

  void aguardar(BooleanSupplier c) throws Exception {
    for (int i = 0; i < 500 && !c.getAsBoolean(); i++) { Thread.sleep(20); esperar(); }
    // Unlike the PDV test's ate, this asserts the condition itself after at most 500 polls of 20
    // ms.
    assertTrue(c.getAsBoolean());
  }

  void pesquisa(Intent r) {
    clica(btn_item_pesquisar);
    // Answers the search started for a result with RESULT_OK (-1) and the given data.
    shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, -1, r);
    esperar();
  }

  /**
   * Opens the order list, taps the first order and picks option o from its dialog, then returns
   * the intent that choice started.
   */
  Intent daLista(int o) {
    Activity l = iniciar(PedidoVendaConsultaView.class, intent(PedidoVendaConsultaView.class));
    linha(l.findViewById(recycler_pedidos)).performClick();
    d().getListView().performItemClick(null, o, 0);
    return shadowOf(l).getNextStartedActivity();
  }
  @Test public void novoDoCliente() {
    // Existing order with seu_numero 3. A new order for customer 5 must take its carrier 7, its
    // table 2 and seu_numero 4.
    sql("insert into pedido(_id,seu_numero) values(1,3)");
    abrir(novo().putExtra("nova_venda_cliente_id", 5));
    assertEquals(asList(5, 7, 2, 4), asList(q.getCadastroInteger(), q.getTransportadoraInteger(), q.getTabelaPrecoInteger(), q.getSeuNumero()));
    assertTrue(a.getItensFrag().isMenuVisible()); // page shown
  }
  @Test public void itensPorCodigo() {
    abrir(novo());
    item("789");
    // Barcode 789 resolves to product 1 at 2.50 from table 1, which is also the whole order total.
    assertEquals(asList(2.5f, 2.5f), asList(it(0).getUnitValor(), q.getTotalPedido()));
    item("x");
    msg(referencia_nao_encontrada);
    // Product 2 has no price in table 1, so its value is asked for. "9,90" typed with a comma is
    // read as 9.9.
    item("R2");
    assertTrue(ultimaMensagem().startsWith(texto(insira_valor_produto)));
    this.<TextView>v(edt_item_valor).setText("9,90");
    clica(btn_item_adicionar);
    assertEquals(9.9f, it(1).getUnitValor(), 1e-5);
  }
  @Test public void resultadoPesquisa() {
    abrir(novo());
    // A plain product_id only fills the code field and value (1 and 2,50). Adding result_action 2
    // adds product 3 directly, and it becomes item 0.
    pesquisa(new Intent().putExtra("product_id", 1));
    assertEquals("1 2,50", a.getItensFrag().getEditCodigoBarras().getText() + " " + this.<TextView>v(edt_item_valor).getText());
    pesquisa(new Intent().putExtra("product_id", 3).putExtra("result_action", 2));
    setField(p, "mCalculoEstoqueVenda", BLOQUEIA);
    // Under BLOQUEIA, products 4 and 3 are refused for lack of stock, one message line each in
    // request order, and only product 1 is added.
    a.adicionarProdutosPesquisa(new int[]{4, 1, 3}, null);
    assertEquals(asList(3, 1), asList(it(0).getProdutoInteger(), it(1).getProdutoInteger()));
    assertEquals(texto(produto_x_sem_estoque, "Bo") + "\n" + texto(produto_x_sem_estoque, "Cx"), ultimaMensagem());
    setField(p, "mCalculoEstoqueVenda", AVISA);
    // Under AVISA the warning is answered no, so neither product is added and the count stays at
    // two.
    a.adicionarProdutosPesquisa(new int[]{4, 2}, null);
    responder(false);
    assertEquals(2, q.getPedidoItens().size());
  }
  @Test public void salvar() throws Exception {
    abrir(novo());
    TextView fx = a.findViewById(edt_faixa_item_cancelado_lancamento);
    fx.setText("1");
    // A value in the cancelled-item range field blocks saving with its own message.
    gravar();
    msg(gravar_cancelar_item_salvar_pedido);
    fx.setText("");
    int[] n = {0}; // asked mid-calculation, the save waits
    // The counter makes the listener save only on the first TotalPedido change, which happens
    // while the item is still being calculated. The save must still finish with one item, two
    // change rows and company 1.
    q.addFieldOnChangeListener((k, d) -> { if (k.equals("TotalPedido") && n[0]++ == 0) gravar(); });
    item("789");
    aguardar(a::isFinishing);
    Intent l = prox();
    assertEquals(asList(1, 2, 1), asList(conta("pedido_item where fk_pedido=" + l.getIntExtra("id", -1)), conta("change"), l.getIntExtra("empresa_id", 0)));
  }
  @Test public void voltarNovo() {
    abrir(novo());
    a.onBackPressed();
    msg(cancelar_pedido_inclusao_confirmacao);
    responder(true);
    assertTrue(a.isFinishing());
  }
  @Test public void copiarEVisualizar() {
    sql("insert into pedido(_id,nro_pedido,codigo_integracao,status) values(9,'P9',55,4)",
        "insert into pedido_item(_id,fk_pedido,fk_produto,quantidade) values(20,9,1,2)");
    abrir(daLista(2)); // COPIAR_PEDIDO
    // Option 2 copies the order: no id, number or integration code, status ABERTO, and its item is
    // detached from order 9 (id 0, no fk).
    assertEquals(asList(0, "", null, "ABERTO", 0, null), asList(q.getId(), q.getNroPedido(), q.getCodigo_Integracao(),
        q.getStatus().name(), it(0).getId(), getField(it(0), "mFk_pedido")));
    // Option 0 opens it read-only: no save action, and the code field is disabled.
    abrir(daLista(0)); // VISUALIZAR
    assertNull(tb(a).getMenu().findItem(menu_cadastro_salvar));
    assertFalse(a.getItensFrag().getEditCodigoBarras().isEnabled());
  }
  @Test public void tabelaECliente() {
    abrir(novo());
    item("789");
    // Customer 5 uses table 2, so a recalculation is offered. Yes moves item 0 from 2.50 to 3,
    // which is also the new total.
    campo(edt_pedido_cliente, "5");
    msg(tabela_preco_alterada_recalcular_pedido);
    responder(true);
    assertEquals(asList(2, 3f, 3f), asList(q.getTabelaPrecoInteger(), it(0).getUnitValor(), q.getTotalPedido()));
    // With PARAMETROS as the data source, customer 6 is chosen. After the skip flag is set and
    // table 1 is typed, the flag must be back to false and the unit price must stay at 3.
    p.setOrigemDados(ParametrosTipos.OrigemDadosTipo.PARAMETROS);
    campo(edt_pedido_cliente, "6");
    q.setPulaConfirmacaoRecalculo(true);
    campo(edt_pedido_tabela_preco, "1");
    assertEquals(asList(false, 3f), asList(q.getPulaConfirmacaoRecalculo(), it(0).getUnitValor()));
  }
  @Test public void leituraEmLote() {
    p.setAgrupamentoProduto(true);
    p.setUtilizaProdutoCodigoCaixa(true);
    abrir(novo());
    clica(btn_item_ler_codigos);
    Activity c = iniciar(VendaBarcodeCaptureActivity.class, prox());
    // Grouped box-code reading of 789, CX and 789 gives two items: product 1 with quantity 2, and
    // product 3 with the box quantity 12. The total is 2 × 2.5 + 12 × 4 = 53.
    for (String s : "789 CX 789".split(" ")) CameraStandIn.lerCodigo(s);
    esperar();
    c.findViewById(btn_venda_barcode_concluir).performClick();
    assertEquals(asList(2, 12f, 53f), asList(q.getPedidoItens().size(), it(1).getQuantidade(), q.getTotalPedido()));
    clica(btn_item_localizar);
    iniciar(ProdutoBarcodeCaptureActivity.class, prox());
    // Locating 333, product 3, reports the item at sequence 2.
    CameraStandIn.lerCodigo("333");
    esperar();
    assertEquals(texto(item_encontrado_sequencia_x, 2), ultimaMensagem());
  }
  @Test public void tipoDoPedido() throws Exception {
    // recreate rebuilds the screen as a rotation would, so the stock dialogs that follow must
    // reach the new instance.
    a = Robolectric.buildActivity(PedidoVendaView.class, novo()).setup().recreate().get(); // rotated: asks through the new screen
    q = a.getPedido();
    item("789");
    setField(p, "mCalculoEstoqueVenda", AVISA);
    campo(edt_pedido_tipo_pedido, "3");
    aguardar(() -> String.valueOf(ultimaMensagem()).startsWith(texto(pedido_calculo_estoque_aviso)));
    assertEquals(3, (int) q.getTipoPedidoInteger());
    ServidorRetaguarda.iniciar(8080);
    ServidorRetaguarda.getConexao().createStatement().execute("update PRODUTO_ESTOQUE set SALDO=.5");
    // The server now reports a balance of 0.5. Type 4 fetches that stock and the warning is
    // answered no, so the type goes back to 0 in both the order and its field.
    campo(edt_pedido_tipo_pedido, "4");
    aguardar(() -> it(0).getEstoque() == .5f);
    responder(false);
    assertEquals(0, (int) q.getTipoPedidoInteger());
    assertEquals("0", this.<TextView>v(edt_pedido_tipo_pedido).getText().toString());
    v(edt_pedido_tipo_pedido).requestFocus(); // the save writes the focused field back
    gravar();
    aguardar(a::isFinishing);
    assertEquals(1, conta("pedido where fk_tipo_pedido = 0"));
  }
  @Test public void pesquisaProduto() {
    // The search uses table 2, so the row matching "Can" (Caneta) starts with its table 2 price,
    // 3.
    Activity s = iniciar(PDVProdutoPesquisaActivity.class, intent(PDVProdutoPesquisaActivity.class).putExtra("table_price_id", 2));
    RecyclerView r = s.findViewById(recyclerView1);
    SearchView v = (SearchView) tb(s).getMenu().findItem(button).getActionView();
    v.setQuery("Can", true);
    assertTrue(((TextView) linha(r).findViewById(textView5)).getText().toString().startsWith("3"));
    v.setQuery("", false);
    // An empty query lists all four products, and tapping the first row returns product 4 (Bo).
    assertEquals(4, r.getAdapter().getItemCount());
    linha(r).performClick();
    assertEquals(4, shadowOf(s).getResultIntent().getIntExtra("product_id", 0));
  }
}
