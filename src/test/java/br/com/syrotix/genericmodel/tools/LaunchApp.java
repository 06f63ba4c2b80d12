/*
 * Runs as a single test that starts the ServidorRetaguarda server on port 8080 and opens either
 * the manifest's launcher activity or the activity named by the activity system property. It then
 * prints the title and every visible non-empty text in the window, followed by the texts of the
 * latest dialog if one is showing.
 */
package br.com.syrotix.genericmodel.tools;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import retaguarda.ServidorRetaguarda;

/**
 * Starts the app under Robolectric (its host here) and prints what the screen shows: the launcher
 * activity of the manifest, or the activity named by -Dactivity=SimpleName|full.class.Name, with the
 * back-office server stand-in running at the settings' default address (localhost:8080).
 * Run with: mvn -q test -Prun [-Dactivity=PDVActivity]
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        ServidorRetaguarda.iniciar(8080);
        String nome = System.getProperty("activity", "");
        Intent intent;
        if (nome.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            // A name without a dot is taken as a simple class name in br.com.syrotix.view, so
            // -Dactivity=PDVActivity resolves to br.com.syrotix.view.PDVActivity; Class.forName
            // throws when no such class exists.
            intent = new Intent(RuntimeEnvironment.getApplication(),
                    Class.forName(nome.contains(".") ? nome : "br.com.syrotix.view." + nome));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Draining the main looper lets work posted during creation, such as dialogs, run before
        // anything is printed.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + cls.getName() + " | title: " + activity.getTitle());
        imprimir(activity.getWindow().getDecorView());
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("== dialog");
            imprimir(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
    }

    private static void imprimir(View pView) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so texts inside
        // hidden groups are never printed.
        if (pView.getVisibility() != View.VISIBLE) return;
        if (pView instanceof TextView) {
            CharSequence texto = ((TextView) pView).getText();
            if (texto != null && texto.length() > 0) System.out.println(texto);
        }
        if (pView instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) pView;
            for (int i = 0; i < grupo.getChildCount(); i++) imprimir(grupo.getChildAt(i));
        }
    }
}
