package genericFutura.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.syrotix.genericmodel.R;

import futura.android.geral.Tipos;
import futura.android.util.br.FuncoesUteis;

import genericFutura.barcodereader.BarcodeCaptureActivity;
import genericFutura.model.geral.Parametros;

/**
 * Le um codigo, fecha a tela e entrega o codigo ao OnCaptureListener de quem a abriu por start().
 */
public class ProdutoBarcodeCaptureActivity extends BarcodeCaptureActivity {

    public interface OnCaptureListener {
        void onCapture(String pCodigoBarras);
    }

    private static OnCaptureListener sListener;

    public static void start(Activity pActivity, OnCaptureListener pListener) {
        sListener = pListener;
        pActivity.startActivity(new Intent(pActivity, ProdutoBarcodeCaptureActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FuncoesUteis.setBarcodeLineAnimation(findViewById(R.id.view_barcode_line_animation));
    }

    @Override
    public int getCameraSourceId() {
        boolean zxing = Parametros.getInstace().getTipoLeitorCodigoBarras() == Tipos.TipoLeitorCodigoBarras.BARCODE;
        findViewById(R.id.barcode).setVisibility(zxing ? View.GONE : View.VISIBLE);
        findViewById(R.id.barcode_zxing).setVisibility(zxing ? View.VISIBLE : View.GONE);
        return zxing ? R.id.barcode_zxing : R.id.barcode;
    }

    @Override
    protected void onSelectCodBarra(final String strCodigoBarras) {
        runOnUiThread(() -> {
            OnCaptureListener listener = sListener;
            sListener = null;
            finish();
            if (listener != null) {
                listener.onCapture(strCodigoBarras);
            }
        });
    }

    @Override
    public void onBackPressed() {
        sListener = null;
        super.onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_barcode_capture;
    }

    @Override
    public int getMainLayoutId() {
        return R.id.topLayout;
    }

    @Override
    public int getCaptureRegionLayoutId() {
        return R.id.ll_overlay_face;
    }
}
