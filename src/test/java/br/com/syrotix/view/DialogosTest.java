/*
 * Drives the sale screen's dialogs under Robolectric: abrir() starts PDVActivity and takes its
 * PDVViewModel, and dialogs are either shown directly or found by a fragment tag equal to the
 * class's simple name. Typing and clicking act on the current dialog d. Callbacks handed to the
 * dialogs go through add, which records each delivered value in r so a test can assert the exact
 * sequence. The last two tests exercise view models on their own, without any screen.
 */
package br.com.syrotix.view;

import android.app.Dialog;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import br.com.syrotix.genericmodel.TesteBase;
import br.com.syrotix.interactor.PagamentoEntity;
import br.com.syrotix.tipo.TipoMovimento;
import br.com.syrotix.viewmodel.*;
import genericFutura.bd.cadastro.CadastroDB;
import genericFutura.model.geral.TipoPagamento;
import genericFutura.model.pedido.Pedido;
import java.util.*;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DialogosTest extends TesteBase {
    PDVActivity a;
    PDVViewModel vm;
    Dialog d;
    List<Object> r = new ArrayList<>();
    /**
     * Records every value a callback delivers, in order; it returns Unit because the dialogs take
     * Kotlin functions.
     */
    Function1<Object, Unit> add = x -> { r.add(x); return Unit.INSTANCE; };

    /**
     * Kept so vendedores() can recreate the activity as on a rotation.
     */
    ActivityController<PDVActivity> c;

    void abrir() {
        a = (c = Robolectric.buildActivity(PDVActivity.class, intent(PDVActivity.class)).setup()).get();
        esperar();
        // Taken from the activity's ViewModelProvider, so it is the activity-scoped instance the
        // screen itself uses.
        vm = new ViewModelProvider(a).get(PDVViewModel.class);
    }

    void mostrar(CardDialogFragment f) {
        f.show(a.getSupportFragmentManager());
        esperar();
        // requireDialog() throws when the fragment has no dialog yet, which is why the looper is
        // idled first.
        d = f.requireDialog();
    }

    Dialog dialogo(Class<?> c) {
        esperar();
        // A missing tag yields null, and requireDialog() on it then throws a NullPointerException.
        return ((CardDialogFragment) a.getSupportFragmentManager().findFragmentByTag(c.getSimpleName())).requireDialog();
    }

    TextView v(Dialog dl, int id) { return dl.findViewById(id); }

    String t(Dialog dl, int id) { return v(dl, id).getText().toString(); }

    void digitar(int id, String s) { v(d, id).setText(s); }

    /**
     * Clicks inside the current dialog d only, then idles the looper so the click's effects can be
     * checked.
     */
    void clicar(int id) { d.findViewById(id).performClick(); esperar(); }

    @Test
    public void proximaQuantidade() {
        abrir();
        a.findViewById(R.id.pdv_txt_next_quantidade).performClick();
        d = dialogo(NextQuantidadeDialogFragment.class);
        // A quantity of 0 is refused with a message and the dialog stays open; 3 then closes it
        // and shows as x3 on the screen.
        digitar(R.id.next_quantidade_input_quantidade, "0");
        clicar(R.id.next_quantidade_button_confirmar);
        assertEquals("Informe uma quantidade maior que zero.", ultimaMensagem());
        assertTrue(d.isShowing());
        digitar(R.id.next_quantidade_input_quantidade, "3");
        clicar(R.id.next_quantidade_button_confirmar);
        assertEquals("x3", a.<TextView>findViewById(R.id.pdv_txt_next_quantidade).getText() + "");
        assertFalse(d.isShowing());
    }

    @Test
    public void cnpjCpf() {
        abrir();
        // Three rounds: a formatted CPF, an empty value, and null, which stands for closing the
        // dialog instead of confirming.
        for (String s : new String[]{"123.456.789-01", "", null}) {
            mostrar(DigitarCNPJCPFDialogFragment.Companion.newInstance("", add, () -> add.invoke(d.isShowing())));
            if (s == null) {
                clicar(R.id.card_dialog_close_compatbutton);
            } else {
                digitar(R.id.input_cnpj_cpf, s);
                d.findViewById(R.id.button_confirmar).performClick();
                clicar(R.id.button_confirmar);
            }
        }
        // Confirming reports only the digits and an empty entry reports null; closing reports
        // through the third callback that d is no longer showing; one entry per dialog is expected
        // even though confirm is clicked twice.
        assertEquals(Arrays.asList("12345678901", null, false), r);
    }

    @Test
    public void selecionarCliente() {
        // Customer 7 carries the number typed later; an unknown number shows a message and leaves
        // the dialog open.
        sql("insert into cadastro(_id,nome,cnpj_cpf) values(7,'Maria','12345678901')");
        abrir();
        vm.openSelecionarCliente();
        d = dialogo(SelecionarClienteDialogFragment.class);
        digitar(R.id.cnpj_cpf_input, "999");
        clicar(R.id.bntAdicionarCliente);
        assertEquals("Nenhum cliente encontrado com o CPF/CNPJ 999.", ultimaMensagem());
        digitar(R.id.cnpj_cpf_input, "12345678901");
        clicar(R.id.bntAdicionarCliente);
        assertEquals(7, (int) vm.getPedido().getValue().getCadastroInteger());
        assertFalse(d.isShowing());
        vm.openSelecionarCliente();
        d = dialogo(SelecionarClienteDialogFragment.class);
        // Reopening shows the number of the customer already set on the sale.
        assertEquals("12345678901", t(d, R.id.cnpj_cpf_input));
        digitar(R.id.cnpj_cpf_input, "11222333000181");
        // The add button opens the registration dialog prefilled with the typed number; after
        // saving with a changed number, that number returns to the search field and the customer
        // is stored locally.
        clicar(R.id.imgAddCliente);
        Dialog c = dialogo(CadastroClienteDialogFragment.class);
        assertEquals("11222333000181", t(c, R.id.cadastro_cliente_cnpj_cpf));
        v(c, R.id.cadastro_cliente_nome).setText("Empresa");
        v(c, R.id.cadastro_cliente_cnpj_cpf).setText("11222333000199");
        c.findViewById(R.id.cadastro_cliente_salvar).performClick();
        esperar();
        assertFalse(c.isShowing());
        assertEquals("11222333000199", t(d, R.id.cnpj_cpf_input));
        assertEquals("Empresa", new CadastroDB().getByCnpjCpf("11222333000199").getNome());
    }

    @Test
    public void vendedores() {
        // Two sellers are inserted, but the list opened later has a single entry, so only one of
        // them is offered.
        sql("insert into vendedor(_id,nome,fantasia,tipo) values(1,'Joao','JOAO',0),(2,'Ext','EXT',1)");
        abrir();
        Pedido p = vm.getPedido().getValue();
        vm.getPedido().observeForever(add::invoke);
        mostrar(SelecionarVendedorDialogFragment.Companion.newInstance(p, false));
        // Built with false, tapping the seller field opens nothing: the latest dialog is still d.
        clicar(R.id.app_vendedor);
        assertSame(d, ShadowDialog.getLatestDialog());
        clicar(R.id.card_dialog_close_compatbutton);
        mostrar(SelecionarVendedorDialogFragment.Companion.newInstance(p, true));
        a = c.recreate().get(); // rotated: the sale and the dialog's rights stay
        d = dialogo(SelecionarVendedorDialogFragment.class);
        assertSame(p, vm.getPedido().getValue());
        assertTrue(d.findViewById(R.id.app_vendedor).isEnabled());
        clicar(R.id.app_vendedor);
        AlertDialog l = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, l.getListView().getCount());
        // Cleared so that only the update caused by picking a seller is counted.
        r.clear();
        shadowOf(l.getListView()).performItemClick(0);
        esperar();
        // Picking the only row sets seller 1 on the same order object and emits exactly one pedido
        // update.
        assertEquals(1, (int) p.getVendedorInteger());
        assertEquals(1, r.size());
    }

    @Test
    public void descontos() {
        abrir();
        mostrar(DescontosDialogFragment.Companion.newInstance(vm.getPedido().getValue(), true, add));
        clicar(R.id.card_dialog_close_compatbutton);
        assertFalse(d.isShowing());
    }

    @Test
    public void pagamento() {
        PagamentoDetailViewModel m = new PagamentoDetailViewModel();
        PagamentoEntity e = new PagamentoEntity(new TipoPagamento(), TipoMovimento.ENTRADA, 5.0);
        m.setup(e, u -> add.invoke(m.getCloseEvent().getValue()));
        m.getValor().setValue(0.0);
        // A zero value is refused with a message and leaves the entity at 5.0; 10.0 is applied and
        // closes once, and the close callback runs before the close event is set, so it records
        // null.
        m.aplicar();
        assertEquals("Informe o valor da forma de pagamento.", m.getErrorEvent().getValue().getContentIfNotHandled().getMessage());
        assertEquals(5.0, e.getValor(), 0);
        m.getValor().setValue(10.0);
        m.aplicar();
        assertEquals(10.0, e.getValor(), 0);
        assertEquals(Arrays.asList((Object) null), r);
        assertNotNull(m.getCloseEvent().getValue());
    }

    @Test
    public void cadastroCliente() {
        CadastroClienteViewModel m = new CadastroClienteViewModel();
        m.setup("12.345.678/0001-95", add);
        String tipos = "";
        // Empty input keeps the current type and the setup's CNPJ gives JURIDICO: the trace is
        // JURIDICO, FISICO for the CPF, FISICO again for empty, and JURIDICO for AB1.
        for (String s : new String[]{"", "123.456.789-01", "", "AB1"}) {
            m.configurarTipoPessoa(s);
            tipos += m.getCadastro().getFisica_juridicaTipo() + " ";
        }
        assertEquals("JURIDICO FISICO FISICO JURIDICO ", tipos);
        m.cancelar();
        m.voltar();
        m.setup("9", add);
        m.voltar();
        m.cancelar();
        // Each setup delivers its value to the callback once, whichever order cancelar() and
        // voltar() are called in.
        assertEquals(Arrays.asList("12.345.678/0001-95", "9"), r);
    }
}
