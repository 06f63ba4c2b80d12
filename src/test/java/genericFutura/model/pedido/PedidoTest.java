/*
 * Tests order totals, saving and loading, product search and the checks made when adding an item
 * (stock, repeated product, quantity and value locks). Before each test the database is seeded
 * with two products and their prices in two price tables. Model tests build a Pedido directly and
 * save it through PedidoDB. Screen tests open PedidoVendaView with abrir, add products with add
 * and answer dialogs with responder, so add and responder need abrir to have run first. Settings
 * are changed on the shared Parametros instance by reflection and stay in force for the rest of
 * the test.
 */
package genericFutura.model.pedido;

import static org.robolectric.util.ReflectionHelpers.setField;

import static genericFutura.model.geral.ParametrosTipos.CalculoEstoqueVendaTipo.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.database.Cursor;
import androidx.appcompat.app.AlertDialog;
import br.com.syrotix.genericmodel.R;
import br.com.syrotix.genericmodel.TesteBase;
import br.com.syrotix.view.PedidoVendaView;
import futura.android.basedados.br.BaseDados;
import genericFutura.bd.pedido.PedidoDB;
import genericFutura.bd.produto.ProdutoConsultaDB;
import genericFutura.model.geral.Parametros;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PedidoTest extends TesteBase {
    Parametros p;
    PedidoVendaView a;

    @Before
    public void dados() {
        sql("insert into produto values(1,'Caneta','R1',4),(2,'Caderno','R2',9)",
                "insert into produto_preco(fk_produto,fk_tabela_preco,valor) values(1,1,10),(2,1,5.5),(1,2,7)");
        // Parametros is one shared instance. Its default price table is forced to 1, so orders
        // price Caneta at 10 and Caderno at 5.5. Table 2, with Caneta at 7, is used only by
        // pesquisa.
        p = Parametros.getInstace();
        setField(p, "mTabelaPrecoPadraoInteger", 1);
        p.setAgrupamentoProduto(true);
    }

    Pedido abrir() {
        a = iniciar(PedidoVendaView.class, intent(PedidoVendaView.class).putExtra("operacao", 0));
        return a.getPedido();
    }

    void add(int id, int q) {
        a.adicionarProdutosPesquisa(new int[]{id}, new int[]{q});
        esperar();
    }

    static void responder(int b) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(b).performClick();
        esperar();
    }

    static PedidoItem item(int id, float q) throws Exception {
        PedidoItem i = new PedidoItem();
        i.Novo();
        i.setProdutoInteger(id);
        i.setQuantidade(q);
        return i;
    }

    static String sel(String q) {
        return BaseDados.getInstance().select(q, null).getString(0);
    }

    @Test
    public void salvarECarregar() throws Exception {
        Pedido pd = new Pedido(true, false);
        pd.Novo();
        pd.AddItem(item(1, 2));
        pd.AddItem(item(2, 1));
        PedidoDB.getInstance().Save(pd);
        Pedido l = new Pedido(true, false);
        PedidoDB.getInstance().getPedido(pd.getId(), l);
        PedidoItem i = l.getPedidoItens().get(1);
        // The total is 2 × 10 + 1 × 5.5 = 25.5. Index 1 is the second item added, Caderno, with
        // sequence 2.
        assertEquals(asList(25.5f, 2, "Caderno", 1f, 5.5f, 2), asList(l.getTotalPedido(), l.getPedidoItens().size(),
                i.getDescricao(), i.getQuantidade(), i.getUnitValor(), i.getSequencia()));
        // Saving logs one change row per record: the order with an empty master value, and each
        // item with its order's id 1 as master.
        assertEquals("pedido1/ pedido_item1/1 pedido_item2/1",
                sel("select group_concat(table_name||pk_value||'/'||ifnull(pk_master_value,''),' ') from change"));
        // Removing the first item and saving again deletes its row, leaving only item 2.
        l.getPedidoItens().remove(0);
        PedidoDB.getInstance().Save(l);
        assertEquals("2", sel("select group_concat(_id) from pedido_item"));
    }

    @Test
    public void total() throws Exception {
        Pedido pd = new Pedido(true, false);
        pd.Novo();
        StringBuilder s = new StringBuilder();
        pd.setOnCalculoListener(new Pedido.OnCalculoListener() {
            public void onCalculoStarted() {
                s.append(pd.isCalculoRunning());
            }

            public void onCalculoFinished(String e) {
                s.append(" " + pd.getTotalPedido() + e + pd.isCalculoRunning());
            }
        });
        pd.AddItem(item(1, 2));
        PedidoItem i = item(2, 3);
        // With false the item joins without a recalculation, so the total stays at 2 × 10 = 20
        // instead of adding 3 × 5.5.
        pd.AddItem(i, false);
        assertEquals(20f, pd.getTotalPedido(), 0);
        // Changing the quantity to 1 brings the total to 20 + 5.5 = 25.5.
        i.setQuantidade(1);
        assertEquals(25.5f, pd.getTotalPedido(), 0);
        // Only the first AddItem's calculation reached the listener: running when started, then
        // total 20, a null error and running cleared.
        assertEquals("true 20.0nullfalse", s.toString());
    }

    @Test
    public void estoque() {
        Pedido pd = abrir();
        add(1, 3);
        setField(p, "mCalculoEstoqueVenda", BLOQUEIA);
        // With BLOQUEIA, the 3 already ordered plus 2 more goes past the 4 that Caneta was
        // inserted with, so the item is refused.
        add(1, 2);
        assertEquals(texto(R.string.produto_x_sem_estoque, "Caneta"), ultimaMensagem());
        setField(p, "mCalculoEstoqueVenda", AVISA);
        add(1, 2);
        // AVISA only warns. The message names 4.0 and 5.0: Caneta's inserted 4 and the 5 that
        // would be ordered.
        assertTrue(ultimaMensagem().contains("4.0") && ultimaMensagem().contains("5.0"));
        responder(AlertDialog.BUTTON_POSITIVE);
        responder(AlertDialog.BUTTON_POSITIVE);
        // Both dialogs are confirmed and the 2 Canetas go in as a line of their own, so the total
        // is 3 × 10 + 2 × 10 = 50.
        assertEquals(50f, pd.getTotalPedido(), 0);
        setField(p, "mCalculoEstoqueVenda", NAO_CALCULA);
        // NAO_CALCULA skips the stock check, so 20 Cadernos go in as the third line.
        add(2, 20);
        assertEquals(3, pd.getPedidoItens().size());
    }

    @Test
    public void repetido() {
        Pedido pd = abrir();
        add(1, 1);
        add(1, 1);
        assertTrue(ultimaMensagem().startsWith(texto(R.string.pedido_produto_repetido_confirmacao)));
        // Declining the repeat confirmation leaves only the first line.
        responder(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, pd.getPedidoItens().size());
    }

    @Test
    public void pesquisa() {
        ProdutoConsultaDB c = new ProdutoConsultaDB();
        c.setTabelaPrecoId(2);
        c.setPesquisa("R1");
        Cursor r = c.Consulta();
        // With table 2 set, Caneta, found by its reference R1, comes with price 7. Columns 1 and 3
        // hold the description and the price.
        assertEquals(asList(1, "Caneta", 7.0), asList(r.getCount(), r.getString(1), r.getDouble(3)));
        c.setPesquisa("derno");
        // Part of a description also matches: "derno" finds Caderno, id 2.
        assertEquals(2, c.Consulta().getInt(0));
        c.setPesquisa("zz");
        // No match gives null, not an empty cursor.
        assertNull(c.Consulta());
    }

    @Test
    public void travas() {
        Pedido pd = abrir();
        setField(p, "mTravaQuantidadeItem", 5f);
        // A quantity of 6 is over the lock of 5, so Caderno is refused with the lock message.
        add(2, 6);
        assertEquals(texto(R.string.trava_quantidade_x, "5.0"), ultimaMensagem());
        setField(p, "mTravaValorItem", 15f);
        // 2 × 10 = 20 is over the value lock of 15.
        add(1, 2);
        assertEquals(texto(R.string.trava_valor_x, "15.0"), ultimaMensagem());
        // 2 × 5.5 = 11 passes both locks, so this is the only line in the order.
        add(2, 2);
        assertEquals(1, pd.getPedidoItens().size());
    }
}
