/*
 * Exercises the replication controls against a running ServidorRetaguarda. Each test builds a
 * control, runs it through run(), which waits for its success or error callback, and then checks
 * the server's tables with q() and the local database. Before each test the server is started on
 * port 8080 and a plain Activity is created to serve as the controls' context; the base class
 * stops the server afterwards. Pending local changes are counted as the rows of the change table.
 */
package br.com.syrotix.replicador;

import static br.com.syrotix.lib.tipo.TiposComum.PedidoStatus.*;
import static br.com.syrotix.replicador.core.ReplicadorSincronoRunnable.OperacaoTipo.ENVIAR;
import static br.com.syrotix.replicador.controle.ControleReplicacaoNotaFiscalImediata.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import br.com.syrotix.controle.ControlePedidoVendaFechado;
import br.com.syrotix.genericmodel.R;
import br.com.syrotix.genericmodel.TesteBase;
import br.com.syrotix.lib.tipo.TiposComum.PedidoStatus;
import br.com.syrotix.replicador.controle.*;
import br.com.syrotix.replicador.core.ReplicadorSincronoRunnable.ReplicacaoFinalizada;
import br.com.syrotix.viewmodel.PDVViewModel;
import com.embarcadero.javaandroid.TStream;
import futura.android.basedados.br.BaseDados;
import genericFutura.bd.pedido.PedidoDB;
import genericFutura.model.pedido.*;
import genericFutura.replicador.controle.ControleReplicacaoGetRegistros;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import retaguarda.ServidorRetaguarda;

public class ReplicacaoTest extends TesteBase {
	/**
	 * Result of the last run(): "ok", the error message, or null while the control is still
	 * running.
	 */
	String fim;
	/**
	 * Counts the calls of the callbacks given to enviarPedido in enviaPendentes.
	 */
	int n;
	Activity a;

	@Before
	public void servidor() {
		ServidorRetaguarda.iniciar(8080);
		a = iniciar(Activity.class, intent(Activity.class));
	}

	/**
	 * Polls the condition up to 500 times, 20 ms apart, idling the looper each time so posted
	 * callbacks can run; on timeout it returns silently and leaves the next assertion to fail.
	 */
	static void ate(BooleanSupplier c) throws Exception {
		for (int i = 0; i < 500 && !c.getAsBoolean(); i++) {
			Thread.sleep(20);
			esperar();
		}
	}

	/** Runs the control through execute; "ok" or the error given to OnErro. */
	String run(ControleReplicacao c) throws Exception {
		// Reset so ate() waits for this run and not for a result left over from an earlier one.
		fim = null;
		c.setOnFinalizada(new ReplicacaoFinalizada() {
			public void OnSucesso() { fim = "ok"; }
			public void OnErro(String m) { fim = m; }
		});
		c.execute(a);
		ate(() -> fim != null);
		return fim;
	}

	/**
	 * Returns the first column of the first server row, or null when the query returns no rows.
	 */
	static String q(String s) throws Exception {
		ResultSet r = ServidorRetaguarda.getConexao().createStatement().executeQuery(s);
		return r.next() ? r.getString(1) : null;
	}

	static void x(String s) throws Exception {
		ServidorRetaguarda.getConexao().createStatement().execute(s);
	}

	static long pendentes() {
		return DatabaseUtils.queryNumEntries(BaseDados.getInstance().getDatabase(), "change");
	}

	static void pedido(String ficha) {
		Pedido p = new Pedido(true, false);
		p.setNroFicha(ficha);
		p.setEmpresaInteger(1);
		p.getPedidoItens().add(new PedidoItem());
		PedidoDB.getInstance().Save(p);
	}

	@Test
	public void enviaPendentes() throws Exception {
		pedido(null);
		PDVViewModel vm = new PDVViewModel();
		vm.enviarPedido(a, () -> { n++; return null; });
		ate(() -> n == 1);
		assertEquals("1", q("select count(*) from PEDIDO p join PEDIDO_ITEM i on i.FK_PEDIDO = p.ID"));
		assertEquals(0, pendentes());
		// With nothing pending the callback runs before enviarPedido returns, since n is expected
		// to be 2 without waiting.
		vm.enviarPedido(a, () -> { n++; return null; });
		assertEquals(2, n);
		parar();
		pedido(null);
		vm.enviarPedido(a, () -> { n++; return null; });
		ate(() -> n == 3);
		// With the server stopped the callback still runs, but the 2 change rows written for the
		// new order stay in the change table.
		assertEquals(2, pendentes());

		// Clears the static flag through reflection so the on-open send is attempted again within
		// the same test.
		Field f = ControleReplicacaoEnvioRegistro.class.getDeclaredField("VerificadoNestaAbertura");
		f.setAccessible(true);
		f.set(null, false);
		ServidorRetaguarda.iniciar(8080);
		ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
		NetworkInfo rede = cm.getActiveNetworkInfo();
		Object u = ControleReplicacao.getUltimaReplicacao(ENVIAR);
		// With no active network the on-open send starts nothing: the last ENVIAR replication is
		// still the same object.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		ControleReplicacaoEnvioRegistro.enviarPendentesAoAbrirApp(a);
		assertSame(u, ControleReplicacao.getUltimaReplicacao(ENVIAR));
		Shadows.shadowOf(cm).setActiveNetworkInfo(rede);
		ControleReplicacaoEnvioRegistro.enviarPendentesAoAbrirApp(a);
		ate(() -> pendentes() == 0);
		assertEquals(0, pendentes());
		u = ControleReplicacao.getUltimaReplicacao(ENVIAR);
		pedido(null);
		// After a successful on-open send, a further call starts no new send even though a new
		// order is pending.
		ControleReplicacaoEnvioRegistro.enviarPendentesAoAbrirApp(a);
		assertSame(u, ControleReplicacao.getUltimaReplicacao(ENVIAR));
	}

	@Test
	public void pedidoFechadoSemServidor() throws Exception {
		parar();
		pedido("7");
		ControleReplicacaoEnvioRegistro c = new ControleReplicacaoEnvioRegistro();
		// Loads the pending records into the control before it is run; the same control is then
		// run twice.
		c.BuscaRegistroPendente();
		assertEquals(texto(R.string.impossivel_conectar), run(c));
		ServidorRetaguarda.iniciar(8080);
		// A server order with NRO_FICHA 7 and STATUS 3 makes the send fail with
		// ControlePedidoVendaFechado's message, and both local changes stay pending.
		x("insert into PEDIDO (ID, FK_EMPRESA, NRO_FICHA, STATUS) values (9, 1, '7', 3)");
		assertEquals(ControlePedidoVendaFechado.getMensagem(), run(c));
		assertEquals(2, pendentes());
	}

	@Test
	public void estoque() throws Exception {
		ControleReplicacaoConsultaEstoque c = new ControleReplicacaoConsultaEstoque(1, 1);
		assertEquals("ok", run(c));
		// The server reports 150 for the arguments (1, 1), and an unknown first argument of 99
		// yields the erro_calcular_estoque message.
		assertEquals(150f, c.getEstoque(), 0);
		assertEquals(texto(R.string.erro_calcular_estoque), run(new ControleReplicacaoConsultaEstoque(99, 1)));
	}

	@Test
	public void email() throws Exception {
		ControleReplicacaoEnviarEmail e = new ControleReplicacaoEnviarEmail();
		e.setEmailId(1);
		e.setEmailEnvio("a@b.c");
		e.setTituloEmail("T");
		e.setCorpoTexto("C");
		e.setNomeArquivo("f");
		e.setArquivo(new TStream("x".getBytes()));
		assertEquals("ok", run(e));
		// concat_ws joins recipient, subject, body, file name and the stored file bytes read back
		// as text, each separated by one space.
		assertEquals("a@b.c T C f x", q("select concat_ws(' ', DESTINATARIO, ASSUNTO, CORPO, NOME_ARQUIVO, utf8tostring(ARQUIVO)) from EMAIL_ENVIADO"));
		e.setEmailId(2);
		// Email id 2 makes the call fail with a message beginning with erro_conectar_servidores,
		// and no second row is stored.
		assertTrue(run(e).startsWith(texto(R.string.erro_conectar_servidores)));
		assertEquals("1", q("select count(*) from EMAIL_ENVIADO"));
	}

	/**
	 * Runs a nota fiscal request for order 1 with the given status and emission type; the outcome
	 * is left in fim and the control is returned so its XML or PDF can be read.
	 */
	ControleReplicacaoNotaFiscalImediata nota(PedidoStatus s, int tipo) throws Exception {
		ControleReplicacaoNotaFiscalImediata c = new ControleReplicacaoNotaFiscalImediata();
		c.setPedidoID(1);
		c.setPedidoStatus(s);
		c.setTipoEmissao(tipo);
		c.setEmail("n@f.e");
		run(c);
		return c;
	}

	@Test
	public void notaFiscal() throws Exception {
		// Order 1 must exist on the server before any request is made.
		x("insert into PEDIDO (ID, TOTAL) values (1, 10)");
		assertEquals(nota(BAIXADO, TIPO_EMISSAO_XML).getXML(), q("select XML from NOTA_FISCAL where FK_PEDIDO = 1"));
		assertEquals("ok", fim);
		assertTrue(nota(FATURADO, TIPO_EMISSAO_PDF).getPDF().available() > 0);
		assertEquals("ok", fim);
		// Across the two accepted requests exactly one email row exists for the recipient set in
		// nota().
		assertEquals("n@f.e 1", q("select DESTINATARIO || ' ' || count(*) from EMAIL_ENVIADO group by DESTINATARIO"));
		nota(CANCELADO, TIPO_EMISSAO_XML);
		// A cancelled order is refused with a fixed message; the requisition table holds 2 rows
		// after the two accepted requests and this refused one.
		assertEquals("Status do pedido nao permite emissao de nota fiscal.", fim);
		assertEquals("2", q("select count(*) from NOTA_FISCAL_REQUISICAO"));
		// With the stored XML cleared, both the XML and the PDF requests fail, each with its own
		// message.
		x("update NOTA_FISCAL set XML = null");
		nota(FATURADO, TIPO_EMISSAO_XML);
		assertEquals("XML da nota fiscal nao foi retornado pelo servidor.", fim);
		nota(FATURADO, TIPO_EMISSAO_PDF);
		assertEquals("PDF da nota fiscal nao foi retornado pelo servidor.", fim);
	}

	@Test
	public void fotos() throws Exception {
		File f = File.createTempFile("foto", ".png");
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		// Row 2 has no path and rows 5 and 6 point to the same PNG file; only rows 5 and 6 are
		// queued in the change table.
		sql("insert into produto_imagem (_id, fk_produto, path) values (2, 1, null), (5, 1, '" + f + "'), (6, 1, '" + f + "')",
				"insert into change (table_name, pk_value) values ('produto_imagem', 5), ('produto_imagem', 6)");
		assertEquals("ok", run(new ControleReplicacaoProdutoCameraImagem(1)));
		assertEquals("2", q("select count(IMAGEM) from PRODUTO_IMAGEM where FK_PRODUTO = 1"));
		// Two images reach the server for product 1, while the local ids afterwards are 1 and 2
		// and the change queue is empty.
		assertEquals("1,2", DatabaseUtils.stringForQuery(BaseDados.getInstance().getDatabase(), "select group_concat(_id) from produto_imagem", null));
		assertEquals(0, pendentes());
	}

	@Test
	public void getRegistros() throws Exception {
		ControleReplicacaoGetRegistros c = new ControleReplicacaoGetRegistros();
		// The SQL runs on the server and each result row comes back as a JSON object keyed by
		// column alias: ids 1 and 3 give 2 rows, the first with SALDO 150.
		c.setSQL("select p.id ID_PRODUTO,(select saldo from SP_GET_PRODUTO_SALDO(1,p.id)) SALDO from produto p where p.ID in (1,3)");
		assertEquals("ok", run(c));
		assertEquals(2, c.getResult().size());
		assertEquals(150, c.getResult().getJSONObject(0).getDouble("SALDO"), 0);
	}
}
