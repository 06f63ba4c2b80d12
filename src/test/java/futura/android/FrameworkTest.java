/*
 * Tests of shared pieces used outside a full screen flow: SelecaoOperacaoViewModel saving the
 * operation mode, ControleReplicacaoEnvioRegistro collecting pending change rows, and the
 * MensagemView and FuncoesUteis.Confirmacao dialogs. c is the Robolectric application context used
 * for loading parameters. r is a one-element array so the dialog callbacks, written as lambdas,
 * can record which one ran.
 */
package futura.android;

import android.app.*;
import android.content.Context;
import androidx.appcompat.app.AlertDialog;
import br.com.syrotix.genericmodel.R;
import br.com.syrotix.genericmodel.TesteBase;
import br.com.syrotix.replicador.controle.ControleReplicacaoEnvioRegistro;
import br.com.syrotix.view.*;
import br.com.syrotix.viewmodel.SelecaoOperacaoViewModel;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import genericFutura.model.geral.Parametros;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static futura.android.geral.Tipos.*;
import static genericFutura.bd.cadastro.ParametrosDB.getInstance;
import static org.junit.Assert.*;

public class FrameworkTest extends TesteBase {
    Context c = RuntimeEnvironment.getApplication();
    int[] r = {0};

    Parametros lidos() {
        return getInstance().LoadParametros(c);
    }

    void clicar(Dialog d, int b) {
        ((AlertDialog) d).getButton(b).performClick();
        esperar();
    }

    @Test
    public void confirmarModo() {
        // No parameters are stored before the first Save.
        assertNull(lidos());
        Parametros p = new Parametros();
        p.setEmpresaInteger(1);
        p.setMultiEmpresa(true);
        p.Save();
        // With company 1 set, PDV saves PDV_CONTROLE_CAIXA with cash control and clears
        // multi-company. SERVER then saves FUTURA_SERVER.
        SelecaoOperacaoViewModel vm = new SelecaoOperacaoViewModel();
        vm.selecionarPdv();
        vm.confirmar(c);
        p = lidos();
        assertEquals(OperacaoSistema.PDV, p.getModoOperacao());
        assertEquals(PedidoBaixaTipo.PDV_CONTROLE_CAIXA, p.getTipoPedidoBaixa());
        assertTrue(p.getControleCaixa() && p.getPedidoBaixaUtiliza() && !p.getMultiEmpresa());
        vm.selecionarServer();
        vm.confirmar(c);
        p = lidos();
        assertEquals(OperacaoSistema.SERVER, p.getModoOperacao());
        assertEquals(PedidoBaixaTipo.FUTURA_SERVER, p.getTipoPedidoBaixa());
        // Without a company and with cash control off, PDV keeps FUTURA_SERVER and leaves cash
        // control off.
        p.setEmpresaInteger(null);
        p.setControleCaixa(false);
        p.Save();
        vm.selecionarPdv();
        vm.confirmar(c);
        p = lidos();
        assertEquals(OperacaoSistema.PDV, p.getModoOperacao());
        assertEquals(PedidoBaixaTipo.FUTURA_SERVER, p.getTipoPedidoBaixa());
        assertFalse(p.getControleCaixa());
    }

    @Test
    public void buscaPedidos() throws Exception {
        // The seven change rows get ids 1 to 7 in insertion order, as the full pending list shows.
        // Order 7 covers rows 1, 2, 3, 5, 4 and 6, and row 7 belongs to order 8.
        sql("insert into pedido(_id,fk_cadastro) values(7,3)",
                "insert into change(table_name,pk_value,pk_master_value) values('pedido',7,null),('pedido_item',1,7),"
                        + "('pedido_item',2,7),('cadastro',3,null),('pedido_item_guarnicao',9,1),('cadastro_endereco',4,3),('pedido',8,null)");
        ControleReplicacaoEnvioRegistro e = new ControleReplicacaoEnvioRegistro();
        e.BuscaPedidos(7);
        // The expected order is the order row, item 1 followed by its garnish row 5, item 2, then
        // customer 3 and its address. Order 8 is left out.
        assertEquals(Arrays.asList(1, 2, 5, 3, 4, 6), e.getRegistros());
        e.clearRegistros();
        assertTrue(e.BuscaRegistroPendente());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), e.getRegistros());
        // With no change rows left, BuscaRegistroPendente returns false.
        sql("delete from change");
        assertFalse(new ControleReplicacaoEnvioRegistro().BuscaRegistroPendente());
    }

    @Test
    public void mensagens() {
        Activity a = iniciar(SemInternetInadimplenteActivity.class, intent(SemInternetInadimplenteActivity.class));
        // OK on the error message runs the callback and leaves no dialog message showing.
        MensagemView.show(a, "Falhou", MensagemView.MensageTipo.ERRO, () -> r[0] = 1);
        assertEquals("Falhou", ultimaMensagem());
        clicar(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, r[0]);
        assertNull(ultimaMensagem());
        // Negative runs the second listener. The resource-id version with a null negative listener
        // still runs the positive one.
        FuncoesUteis.Confirmacao(R.string.Aviso, "Apagar?", a, (d, w) -> r[0] = 2, (d, w) -> r[0] = 3);
        assertEquals("Apagar?", ultimaMensagem());
        clicar(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, r[0]);
        FuncoesUteis.Confirmacao(R.string.Aviso, R.string.login_invalido, a, (d, w) -> r[0] = 2, null);
        assertEquals(texto(R.string.login_invalido), ultimaMensagem());
        clicar(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, r[0]);
    }
}
