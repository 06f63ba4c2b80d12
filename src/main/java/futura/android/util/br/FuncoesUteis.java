/*
 * Static Android helpers shared by screens: network and build checks, error text built from string
 * resources, bitmap-to-Base64 encoding, orientation and layout setup, enabling whole view trees,
 * yes/no dialogs, app restart, keyboard display, pt-BR number symbols and the barcode scan-line
 * animation. The methods keep no state of their own; formatDoisPontos and isVersaoDesenvolvimento
 * reach the application through ApplicationContext.get().
 */
package futura.android.util.br;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import br.com.syrotix.genericmodel.R;

import futura.android.application.br.ApplicationContext;

public class FuncoesUteis {

    /**
     * False when there is no active network at all (getActiveNetworkInfo returns null) as well as
     * when one exists but is not connected.
     */
    public static boolean isConnectedToNetWork(Activity pActivity) {
        ConnectivityManager cm = (ConnectivityManager) pActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = cm.getActiveNetworkInfo();
        return rede != null && rede.isConnected();
    }

    /**
     * Some exceptions carry no message; toString then gives at least the class name, so the result
     * is not null.
     */
    public static String getExceptionMessage(Exception pErro) {
        return pErro.getMessage() != null ? pErro.getMessage() : pErro.toString();
    }

    /**
     * Prefixes the resource text, e.g. a label "Erro ao salvar" and message "disk full" give "Erro
     * ao salvar: disk full".
     */
    public static String formatErro(int pResId, Exception pErro) {
        return formatDoisPontos(pResId, getExceptionMessage(pErro));
    }

    public static String formatDoisPontos(int pResId, String pTexto) {
        return ApplicationContext.get().getString(pResId) + ": " + pTexto;
    }

    /**
     * True for builds with android:debuggable set, which debug builds have by default.
     */
    public static boolean isVersaoDesenvolvimento() {
        return (ApplicationContext.get().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * pQualidade is the 0–100 compression quality (PNG ignores it); NO_WRAP yields a single line
     * with no line breaks. The path must hold a decodable image, since the decoded bitmap is used
     * directly.
     */
    public static String getBitmapBase64(String pCaminho, Bitmap.CompressFormat pFormato, int pQualidade) {
        Bitmap bitmap = BitmapFactory.decodeFile(pCaminho);
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        bitmap.compress(pFormato, pQualidade, saida);
        return Base64.encodeToString(saida.toByteArray(), Base64.NO_WRAP);
    }

    /** Tablets run in landscape, phones in portrait. */
    public static int getOrientation(Activity pActivity) {
        // The smallest width does not change with rotation, so the choice is stable; e.g. a
        // 800x1280dp device (smallest 800) gets sensor landscape, a 360x640dp phone (smallest 360)
        // portrait.
        return pActivity.getResources().getConfiguration().smallestScreenWidthDp >= 600
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static void setViewScreen(Activity pActivity, int pLayout, int pOrientacao) {
        // Orientation is requested before the layout is inflated.
        pActivity.setRequestedOrientation(pOrientacao);
        pActivity.setContentView(pLayout);
    }

    /**
     * Walks the whole subtree depth-first, giving the root and every descendant the same enabled
     * state.
     */
    public static void SetEnableAllItens(View pView, boolean pHabilitar) {
        pView.setEnabled(pHabilitar);
        if (pView instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) pView;
            for (int i = 0; i < grupo.getChildCount(); i++) {
                SetEnableAllItens(grupo.getChildAt(i), pHabilitar);
            }
        }
    }

    public static void Confirmacao(int pTitulo, String pMensagem, Activity pActivity,
                                   DialogInterface.OnClickListener pSim, DialogInterface.OnClickListener pNao) {
        // Non-cancelable, so back or an outside tap does not close it; a null listener just
        // dismisses the dialog.
        new AlertDialog.Builder(pActivity)
                .setTitle(pTitulo)
                .setMessage(pMensagem)
                .setCancelable(false)
                .setPositiveButton(R.string.sim_confirmacao, pSim)
                .setNegativeButton(R.string.nao_confirmacao, pNao)
                .show();
    }

    public static void Confirmacao(int pTitulo, int pMensagem, Activity pActivity,
                                   DialogInterface.OnClickListener pSim, DialogInterface.OnClickListener pNao) {
        // Resolves the message resource and delegates to the String version.
        Confirmacao(pTitulo, pActivity.getString(pMensagem), pActivity, pSim, pNao);
    }

    public static void reiniciarApp(Activity pActivity) {
        // Starts the launcher activity in a fresh task that replaces the old one, then finishes
        // every activity of this affinity.
        Intent intent = pActivity.getPackageManager().getLaunchIntentForPackage(pActivity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        pActivity.startActivity(intent);
        pActivity.finishAffinity();
    }

    public static int getVersion(Context pContext) {
        try {
            // Returns 0 when the package cannot be found.
            return pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String coalesce(String pValor) {
        return pValor == null ? "" : pValor;
    }

    public static void exibirTeclado(Activity pActivity, EditText pEditText) {
        // Focus comes first because the input method shows the keyboard for the focused view;
        // SHOW_IMPLICIT marks the request as not made explicitly by the user.
        pEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) pActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static Locale getLocale() {
        // A new instance on each call; pt-BR uses a comma as decimal separator and a dot for
        // grouping, which getDecimalFormatSymbols passes on.
        return new Locale("pt", "BR");
    }

    public static DecimalFormatSymbols getDecimalFormatSymbols() {
        return new DecimalFormatSymbols(getLocale());
    }

    /** The scanning line moving up and down over the camera view. */
    public static void setBarcodeLineAnimation(View pView) {
        // Moves the view from its place down by one full parent height over 1500 ms, then back in
        // reverse, repeating until the animation is cleared.
        TranslateAnimation animacao = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        animacao.setDuration(1500);
        animacao.setRepeatCount(Animation.INFINITE);
        animacao.setRepeatMode(Animation.REVERSE);
        pView.startAnimation(animacao);
    }
}
