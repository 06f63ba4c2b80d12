package br.com.syrotix.view;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.genericmodel.TesteBase;
import futura.android.basedados.br.BaseDados;
import futura.android.geral.Tipos;
import futura.android.util.br.customizacoes.Getlookup;
import genericFutura.bd.cadastro.ParametrosDB;
import genericFutura.model.geral.Parametros;

public class DrawerConfiguracaoTest extends TesteBase {

    static Parametros salvos() {
        return ParametrosDB.getInstance().LoadParametros(null);
    }

    static Class<?> voltar(Activity a) {
        a.onBackPressed();
        esperar();
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : shadowOf(i).getIntentClass();
    }

    static <T extends Activity> T abrir(Class<T> c) {
        return iniciar(c, intent(c));
    }

    /** Clicks a button of the print menu and starts the screen it asks for. */
    static Activity secao(int botao) {
        Activity m = abrir(ConfiguracaoImpressaoView.class);
        m.findViewById(botao).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        return iniciar((Class<Activity>) shadowOf(i).getIntentClass(), i);
    }

    static void lookup(Activity a, int id, int valor) {
        Getlookup g = a.findViewById(id);
        g.setValor(valor);
        g.requestFocus();
    }

    @Test
    public void salvarEVoltar() {
        Parametros p = new Parametros();
        p.setAgrupamentoProduto(true);
        p.Save();
        Activity a = abrir(ConfiguracaoClienteView.class);
        a.findViewById(R.id.swCpfCnpjNulo).performClick();
        assertEquals(ConfiguracaoView.class, voltar(a));
        assertTrue(salvos().getCpfCnpjNulo());

        p.setModoOperacao(Tipos.OperacaoSistema.PDV);
        p.Save();
        a = abrir(ConfiguracaoListaView.class);
        assertEquals(View.GONE, a.findViewById(R.id.nav_view).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) a.findViewById(R.id.drawer_layout)).getDrawerLockMode(android.view.Gravity.START));
        a.findViewById(R.id.swAgrupamentoProduto).performClick();
        assertEquals(PDVConfiguracaoView.class, voltar(a));
        assertFalse(salvos().getAgrupamentoProduto());

        a = abrir(ConfiguracaoListaView.class);
        sql("drop table parametros_dispositivo");
        assertNull(voltar(a));
        assertFalse(a.isFinishing());
        assertNotNull(ultimaMensagem());
        a = abrir(ConfiguracaoConsultaView.class);
        assertEquals(PDVConfiguracaoView.class, voltar(a));
    }

    @Test
    public void impressaoDetalhe() {
        Parametros.getInstace().getInstanceDispositivo().setConfiguracaoMobileInteger(3);
        Parametros.getInstace().Save();
        Activity a = secao(R.id.btnSecaoCertificado);
        sql("delete from parametros");
        voltar(a);
        assertTrue(a.isFinishing());
        assertNull(salvos());

        a = secao(R.id.btnSecaoEmail);
        ((Spinner) a.findViewById(R.id.spiTipoEnvioEmail)).setSelection(1);
        voltar(a);
        assertEquals(texto(R.string.configuracao_impressao_email_conta_obrigatoria), ultimaMensagem());
        assertFalse(a.isFinishing());

        a = secao(R.id.btnSecaoNfce);
        a.findViewById(R.id.swUtilizaImpressaoNfce).performClick();
        voltar(a);
        assertEquals(texto(R.string.nfce_erro_sem_serie), ultimaMensagem());
        a = secao(R.id.btnSecaoNfe);
        a.findViewById(R.id.swUtilizaImpressaoNfe).performClick();
        voltar(a);
        assertEquals(texto(R.string.nfe_erro_sem_serie), ultimaMensagem());
        assertNull(BaseDados.getInstance().select("select * from configuracao_mobile", null));

        a = secao(R.id.btnSecaoPedido);
        lookup(a, R.id.getlookLayoutPedido, 2);
        voltar(a);
        assertTrue(a.isFinishing());
        assertEquals(2, (int) salvos().getLayoutFuturaMobileInteger());
        assertNotNull(BaseDados.getInstance().select("select * from change where table_name='configuracao_mobile' and pk_value=3", null));
    }

    @Test
    public void impressora() {
        Activity a = abrir(ConfiguracaoImpressoraView.class);
        a.findViewById(R.id.swUtilizaImpressoraBluetooth).performClick();
        assertNull(voltar(a));
        assertEquals(texto(R.string.indique_layout_impressora_bluetooth), ultimaMensagem());

        a = secao(R.id.btnImpressora);
        a.findViewById(R.id.swUtilizaImpressoraBluetooth).performClick();
        lookup(a, R.id.getlookLayoutImpressora, 5);
        assertNull(voltar(a));
        assertTrue(a.isFinishing());
        assertTrue(salvos().getUtilizaImpressoraBluetooth());
    }

    @Test
    public void flex() {
        AppCompatActivity a = abrir(ConfiguracaoFlexView.class);
        ((ConfiguracaoFlexFrag) a.getSupportFragmentManager().findFragmentById(R.id.fragConfiguracaoFlex)).HabilitaCampos(true);
        a.findViewById(R.id.swUtilizaSistemaFlex).performClick();
        lookup(a, R.id.getlookProdutoPreco, 4);
        ((Spinner) a.findViewById(R.id.spiLimiteDesconto)).setSelection(1);
        esperar();
        assertEquals(ConfiguracaoView.class, voltar(a));
        Parametros p = salvos();
        assertEquals(asList(true, 4, 1), asList(p.getUtilizaSistemaFlex(), p.getTabelaPrecoFlexPadraoInteger(), p.getLimiteDescontoFlexInteger()));
    }
}
