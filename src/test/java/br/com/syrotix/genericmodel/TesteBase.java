/*
 * Gives every Robolectric test a common base: before each test it resets the local database, the
 * settings singleton, the logged-in user and the list of tracked activities, and after each test
 * it stops the ServidorRetaguarda back-office server. Helpers let subclasses run SQL on the local
 * database, start an activity, wait out progress dialogs, fill the login dialog and read the
 * message of the last dialog. Most helpers call esperar() after acting because Robolectric runs
 * queued main-thread work only when the main looper is idled.
 */
package br.com.syrotix.genericmodel;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import br.com.syrotix.cachemanager.ActivityCacheManager;
import futura.android.basedados.br.BaseDados;
import genericFutura.controleacesso.ControleAcesso;
import genericFutura.model.geral.Parametros;
import retaguarda.ServidorRetaguarda;

/** Shared set-up of the tests: a fresh local database and settings, the server stand-in stopped. */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

    @Before
    public void limpar() {
        BaseDados.reset();
        // Drops the settings instance, which an earlier test may have changed through setters or
        // reflection.
        Parametros.setInstance(null);
        ControleAcesso.getInstance().logout();
        ActivityCacheManager.getActivities().clear();
    }

    @After
    public void parar() {
        ServidorRetaguarda.parar();
    }

    /** Runs each statement on the local database. */
    protected static void sql(String... pComandos) {
        for (String comando : pComandos) BaseDados.getInstance().execRawSQL(comando);
    }

    protected static String texto(int pResId, Object... pArgs) {
        return RuntimeEnvironment.getApplication().getString(pResId, pArgs);
    }

    protected static <T extends Activity> T iniciar(Class<T> pClasse, Intent pIntent) {
        T activity = Robolectric.buildActivity(pClasse, pIntent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    protected static Intent intent(Class<?> pClasse) {
        return new Intent(RuntimeEnvironment.getApplication(), pClasse);
    }

    protected static void esperar() {
        ShadowLooper.idleMainLooper();
    }

    /** Waits while a progress dialog shows (a server call running). */
    protected static void aguardarProgresso() throws InterruptedException {
        // Polls at most 500 times with a 20 ms sleep, so it gives up after about 10 seconds even
        // if the dialog stays open; it returns at once when no progress dialog is showing.
        for (int i = 0; i < 500 && ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()); i++) {
            Thread.sleep(20);
            esperar();
        }
    }

    /** Logs in on the login dialog shown last; returns it. */
    protected static Dialog login(String pUsuario, String pSenha) {
        esperar();
        // Takes the last showing dialog that has a user field; get() throws NoSuchElementException
        // when no login dialog is showing.
        Dialog d = ShadowDialog.getShownDialogs().stream().filter(x -> x.isShowing() && x.findViewById(R.id.edit_usuario) != null).reduce((x, y) -> y).get();
        ((EditText) d.findViewById(R.id.edit_usuario)).setText(pUsuario);
        ((EditText) d.findViewById(R.id.edit_senha)).setText(pSenha);
        // button1 is the dialog's positive button; the looper is idled after the click so the
        // login result is applied before returning.
        d.findViewById(android.R.id.button1).performClick();
        esperar();
        return d;
    }

    /** The message of the dialog shown last (MensagemView, Confirmacao), or null. */
    protected static String ultimaMensagem() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        TextView t = d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }
}
