/*
 * Robolectric tests of the start-up flow that begins at SelecaoOperacaoActivity: the permission
 * request, token entry, device settings pulled from ServidorRetaguarda, user login, the licence
 * refusal, the choice of operation mode, and then the no-internet, payment-unlock and QR code
 * screens. abrir fills the shared fields c, a and r with the controller, the current activity and
 * the last permission request, and most helpers act on whatever a holds. Tests that move to
 * another screen reassign a and put the earlier activity back afterwards. retomar and responder
 * pause and resume the controller so the activity runs its resume-time checks again.
 */
package br.com.syrotix.view;

import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import br.com.syrotix.genericmodel.TesteBase;
import camera.CameraStandIn;
import cobranca.CobrancaStandIn;
import genericFutura.bd.cadastro.ParametrosDB;
import genericFutura.controleacesso.ControleAcesso;
import genericFutura.geral.DadosCliente;
import genericFutura.model.geral.Parametros;
import genericFutura.softlock.view.SoftLockPaymentActivity;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import retaguarda.ServidorRetaguarda;

import static futura.android.geral.Tipos.TipoLeitorCodigoBarras.values;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InicioTest extends TesteBase {
	ActivityController<SelecaoOperacaoActivity> c;
	Activity a;
	ShadowActivity.PermissionsRequest r;
	/**
	 * Builds, creates, starts and resumes the activity in one call, then keeps its last permission
	 * request. r stays null if nothing was requested, so permitir and responder would then throw
	 * NullPointerException.
	 */
	void abrir() {
		c = Robolectric.buildActivity(SelecaoOperacaoActivity.class, intent(SelecaoOperacaoActivity.class)).setup();
		a = c.get();
		r = shadowOf(a).getLastRequestedPermission();
	}
	void permitir() {
		shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
	}
	void retomar() throws Exception {
		c.pause().resume();
		aguardarProgresso();
	}
	/**
	 * Every entry of the grant array starts at 0 (PERMISSION_GRANTED) and only the second is set
	 * to n. So responder(-1) reports just the second permission as denied, and at least two
	 * permissions must have been requested or the index fails.
	 */
	void responder(int n) {
		int[] g = new int[r.requestedPermissions.length];
		g[1] = n;
		// Pausing before the result and resuming after it matches the order in which the platform
		// delivers permission results, so the activity's resume logic sees the new answer.
		c.pause();
		a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, g);
		c.resume();
		esperar();
	}
	/**
	 * Skips started intents that have no component, that is implicit ones, and asserts that the
	 * first explicit one targets k. With k null this asserts that no explicit activity was started
	 * at all. Returns that intent, or null.
	 */
	Intent proxima(Class<?> k) {
		Intent i;
		while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) ;
		assertEquals(k, i == null ? null : shadowOf(i).getIntentClass());
		return i;
	}
	Parametros salvos() {
		return ParametrosDB.getInstance().LoadParametros(a);
	}
	View v(int id) {
		return a.findViewById(id);
	}
	void clicar(int id) {
		v(id).performClick();
		esperar();
	}
	void ok() {
		// button1 is the dialog's positive button, and the OK is expected to finish the activity.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		esperar();
		assertTrue(a.isFinishing());
	}
	void servidor(String s) throws Exception {
		// s is appended to an UPDATE with no WHERE clause, so every DISPOSITIVO row on the server
		// changes. ServidorRetaguarda must already be started.
		ServidorRetaguarda.getConexao().createStatement().execute("update DISPOSITIVO set " + s);
	}
	/** The licence refusal for that client: not cancelable, SemInternetInadimplenteActivity behind it, OK closes. */
	void recusado(String cliente) {
		assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
		assertTrue(ultimaMensagem().contains(cliente));
		proxima(SemInternetInadimplenteActivity.class);
		ok();
	}
	@Test
	public void inicio() throws Exception {
		abrir();
		permitir();
		// With permissions granted, the first screen opened is TokenView, flagged so that it
		// returns here.
		assertTrue(proxima(TokenView.class).getBooleanExtra("activity_voltar", false));
		// Keeps the selection activity so the helpers can act on it again once the token screen is
		// done.
		Activity s = a;
		a = iniciar(TokenView.class, intent(TokenView.class));
		clicar(R.id.btn_token_confirmar);
		// An empty token is refused with token_obrigatorio and the screen stays open. "DEMO" then
		// closes it.
		assertEquals(texto(R.string.token_obrigatorio), ultimaMensagem());
		((EditText) v(R.id.edt_token)).setText("DEMO");
		clicar(R.id.btn_token_confirmar);
		assertTrue(a.isFinishing());
		a = s;
		// The server starts only after the token is saved. The next resume pulls
		// CONFIGURACAO_MOBILE 3 into the local parameters, and neither a screen nor a message
		// follows.
		ServidorRetaguarda.iniciar(8080);
		servidor("CONFIGURACAO_MOBILE = 3");
		retomar();
		Parametros p = salvos();
		assertEquals(3, (int) p.getInstanceDispositivo().getConfiguracaoMobileInteger());
		proxima(null);
		assertNull(ultimaMensagem());
		// mControlaUsuario has no public setter here, so it is set by reflection and saved. The
		// next resume must show the login dialog, which holds edit_usuario.
		setField(p, "mControlaUsuario", true);
		p.Save();
		retomar();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edit_usuario));
		setField(p, "mControlaUsuario", false);
		p.Save();
		// Once the server reports client id 7, the resume is refused and the dialog names that
		// client.
		servidor("SERVIDOR_ID_CLIENTE = 7");
		retomar();
		recusado("7");
	}
	@Test
	public void login() throws Exception {
		// User control is on and client 4321 is stored locally. Only ana holds the
		// SysModulo_FuturaMobile permission, and bia has none.
		Parametros p = new Parametros();
		setField(p, "mControlaUsuario", true);
		p.Save();
		p.getInstanceDispositivo().setServidor_Id_Cliente(4321);
		p.getInstanceDispositivo().Save(false);
		sql("insert into usuario(_id,login,senha) values(1,'ana','1'),(2,'bia','2')",
			"insert into usuario_permissao(fk_usuario,modulo) values(1,'SysModulo_FuturaMobile')");
		abrir();
		aguardarProgresso();
		// bia's password is right, but the missing module permission keeps the dialog open and
		// leaves no current user.
		assertTrue(login("bia", "2").isShowing());
		assertEquals(texto(R.string.login_sem_permissao), ultimaMensagem());
		assertNull(ControleAcesso.getInstance().getUser_current());
		assertTrue(login("ana", "x").isShowing());
		assertEquals(texto(R.string.login_invalido), ultimaMensagem());
		// Failed logins must not start any explicit activity. Only the correct login for ana
		// closes the dialog, which then leads to the refusal for 4321.
		proxima(null);
		assertFalse(login("ana", "1").isShowing());
		recusado("4321");
	}
	@Test
	public void modoOperacao() throws Exception {
		// Company 1 with multi-company enabled. Choosing PDV must save PDV with
		// PDV_CONTROLE_CAIXA, enable cash control and order settlement, clear multi-company,
		// remember the choice and open PDVActivity.
		Parametros p = new Parametros();
		p.setEmpresaInteger(1);
		p.setMultiEmpresa(true);
		p.Save();
		abrir();
		clicar(R.id.cardPdv);
		clicar(R.id.btnConfirmar);
		p = salvos();
		assertEquals("PDV PDV_CONTROLE_CAIXA", p.getModoOperacao() + " " + p.getTipoPedidoBaixa());
		assertTrue(p.getControleCaixa() && p.getPedidoBaixaUtiliza() && !p.getMultiEmpresa() && p.getLembrarEscolhaOperacao());
		proxima(PDVActivity.class);
		// After reopening, clicking the PDV card and resuming, the visible check mark is
		// checkServer, not checkPdv, and confirming saves SERVER and opens MainView.
		abrir();
		clicar(R.id.cardPdv);
		retomar();
		assertTrue(v(R.id.checkServer).isShown() && !v(R.id.checkPdv).isShown());
		clicar(R.id.btnConfirmar);
		assertEquals("SERVER", "" + salvos().getModoOperacao());
		proxima(MainView.class);
	}
	@Test
	public void permissoes() {
		abrir();
		permitir();
		// All permissions granted and a zero answer: no message.
		responder(0);
		assertNull(ultimaMensagem());
		// Only the second permission is denied before reopening, which fits responder putting -1
		// in that slot. The result is ErroPermissoes, and OK finishes the activity.
		shadowOf(a.getApplication()).denyPermissions(r.requestedPermissions[1]);
		abrir();
		responder(-1);
		assertEquals(texto(R.string.ErroPermissoes), ultimaMensagem());
		ok();
	}
	void retentar() {
		// Each call starts a fresh no-internet screen and taps retry, so every scenario begins
		// from the same state.
		a = iniciar(SemInternetInadimplenteActivity.class, intent(SemInternetInadimplenteActivity.class));
		clicar(R.id.btn_sem_internet_retentar);
	}
	@Test
	public void semInternet() {
		// While DadosCliente holds 0, the payment screen gets the device's client id 9. Once
		// DadosCliente holds 4, that value is passed instead.
		DadosCliente.setIdCliente(0);
		Parametros.getInstace().getInstanceDispositivo().setServidor_Id_Cliente(9);
		retentar();
		assertEquals(9, proxima(SoftLockPaymentActivity.class).getIntExtra("extra_cliente_id", 0));
		DadosCliente.setIdCliente(4);
		retentar();
		assertEquals(4, proxima(SoftLockPaymentActivity.class).getIntExtra("extra_cliente_id", 0));
		// With no active network, retry keeps the screen open and shows a message starting "Ainda
		// sem". Only the exit button finishes it.
		shadowOf(a.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
		retentar();
		assertFalse(a.isFinishing());
		assertTrue(ultimaMensagem().startsWith("Ainda sem"));
		clicar(R.id.btn_sem_internet_sair);
		assertTrue(a.isFinishing());
	}
	@Test
	public void desbloqueio() {
		a = iniciar(SoftLockPaymentActivity.class, intent(SoftLockPaymentActivity.class).putExtra("extra_cliente_id", 9));
		// The status text is the not-confirmed string formatted with the client id from the extra,
		// 9.
		assertEquals(texto(R.string.soft_lock_pagamento_nao_confirmado, 9), ((TextView) v(R.id.txt_soft_lock_status)).getText().toString());
		// The payment is reported as confirmed only for the verify click. The unlock message must
		// already be shown once that click has been processed.
		CobrancaStandIn.setPagamentoConfirmado(true);
		clicar(R.id.btn_soft_lock_verificar);
		CobrancaStandIn.setPagamentoConfirmado(false);
		assertEquals(texto(R.string.soft_lock_desbloqueado), ultimaMensagem());
		ok();
	}
	@Test
	public void qrCode() {
		// The four QR screens alternate between the first two barcode reader types. Even k must
		// show the barcode view and odd k the barcode_zxing view.
		Class[] telas = {QrCodePedidoActivity.class, QrCodePedidoConferenciaActivity.class, QrCodePedidoSeparacaoActivity.class, QrCodePedidoListaActivity.class};
		for (int k = 0; k < 4; k++) {
			setField(Parametros.getInstace(), "mTipoLeitorCodigoBarras", values()[k % 2]);
			a = iniciar(telas[k], intent(telas[k]));
			assertEquals(k % 2 == 0, v(R.id.barcode).isShown());
			assertEquals(k % 2 == 1, v(R.id.barcode_zxing).isShown());
			// At k = 3 the loop stops before reading, so a stays on QrCodePedidoListaActivity for
			// the rest of the test.
			if (k == 3) break;
			// For each single-read screen, reading "P0", "P1" or "P2" must end it with RESULT_OK
			// and that code in qr_code_codigo.
			CameraStandIn.lerCodigo("P" + k);
			esperar();
			assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
			assertEquals("P" + k, shadowOf(a).getResultIntent().getStringExtra("qr_code_codigo"));
		}
		// Concluding with an empty list is refused with a message starting "Selecione".
		clicar(R.id.fab_qr_code_concluir);
		assertTrue(ultimaMensagem().startsWith("Selecione"));
		// Reading A, B, A: the repeated A is rejected with "Pedido já inserido", so the list keeps
		// A then B, and its second row shows B.
		for (String s : "A B A".split(" ")) CameraStandIn.lerCodigo(s);
		esperar();
		assertEquals("Pedido já inserido", ultimaMensagem());
		assertEquals("B", ((TextView) ((ViewGroup) v(R.id.recycler_qr_codes)).getChildAt(1).findViewById(R.id.txt_qr_code_numero)).getText());
		clicar(R.id.fab_qr_code_concluir);
		// The result carries the collected codes as a list, in reading order.
		assertEquals(Arrays.asList("A", "B"), shadowOf(a).getResultIntent().getSerializableExtra("qr_code_codigo"));
	}
}
