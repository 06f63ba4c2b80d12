package genericFutura.view;

import android.app.Activity;
import android.content.Intent;

import br.com.syrotix.view.QrCodePedidoActivity;

/**
 * Le um codigo como a tela de QR code, fecha a tela e entrega o codigo ao OnCaptureListener de quem a abriu por start().
 */
public class ProdutoBarcodeCaptureActivity extends QrCodePedidoActivity {

    public interface OnCaptureListener {
        void onCapture(String pCodigoBarras);
    }

    // O listener de quem abriu a tela por start(); fechar() o entrega uma so vez.
    protected static Object sListener;

    public static void start(Activity pActivity, OnCaptureListener pListener) {
        sListener = pListener;
        pActivity.startActivity(new Intent(pActivity, ProdutoBarcodeCaptureActivity.class));
    }

    @Override
    protected void onSelectCodBarra(final String strCodigoBarras) {
        runOnUiThread(() -> {
            OnCaptureListener listener = (OnCaptureListener) fechar();
            if (listener != null) {
                listener.onCapture(strCodigoBarras);
            }
        });
    }

    protected Object fechar() {
        Object listener = sListener;
        sListener = null;
        finish();
        return listener;
    }

    @Override
    public void onBackPressed() {
        sListener = null;
        super.onBackPressed();
    }
}
