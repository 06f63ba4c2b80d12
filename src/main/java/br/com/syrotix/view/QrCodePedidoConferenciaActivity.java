/*
 * Scanning screen that hands back a single read code as a String under QR_CODE_VALUE_RETURN with
 * RESULT_OK and then finishes. BarcodeCaptureActivity does the capture itself. This class
 * configures it through the layout, container and overlay ids, and through getCameraSourceId,
 * which picks one of two preview views from the configured reader type.
 */
package br.com.syrotix.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import br.com.syrotix.genericmodel.R;

import futura.android.util.br.FuncoesUteis;

import genericFutura.barcodereader.BarcodeCaptureActivity;
import genericFutura.model.geral.Parametros;

/**
 * Same single-scan flow as QrCodePedidoActivity, but it does not keep the screen on.
 */
public class QrCodePedidoConferenciaActivity extends BarcodeCaptureActivity {
    public static final String QR_CODE_VALUE_RETURN = "qr_code_codigo";

    /**
     * Inicialização do activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FuncoesUteis.setBarcodeLineAnimation(findViewById(R.id.view_barcode_line_animation));
    }

    public int getCameraSourceId() {
        // BARCODE selects the barcode_zxing view and GOOGLE the barcode view, each hiding the
        // other; any other type returns R.id.barcode and leaves visibility as the layout defines
        // it.
        switch (Parametros.getInstace().getTipoLeitorCodigoBarras()) {
            case BARCODE:
                findViewById(R.id.barcode).setVisibility(View.GONE);
                findViewById(R.id.barcode_zxing).setVisibility(View.VISIBLE);
                return R.id.barcode_zxing;
            case GOOGLE:
                findViewById(R.id.barcode).setVisibility(View.VISIBLE);
                findViewById(R.id.barcode_zxing).setVisibility(View.GONE);
                return R.id.barcode;
            default:
                return R.id.barcode;
        }
    }

    protected void onSelectCodBarra(final String strCodigoBarras) {
        Log.d("QRCODE", "QRCode - Codigo: " + strCodigoBarras);
        // Each delivered code is logged, then returned at once, ending the screen.
        finishAndReturn(strCodigoBarras);
    }

    public void finishAndReturn(String strCodigoBarras) {
        Intent intent = new Intent();
        intent.putExtra(QR_CODE_VALUE_RETURN, strCodigoBarras);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The layout and ids returned below are the same ones the other single-scan screens give the
     * base class.
     */
    public int getLayoutId() {
        return R.layout.activity_barcode_capture;
    }

    public int getMainLayoutId() {
        return R.id.topLayout;
    }

    public int getCaptureRegionLayoutId() {
        return R.id.ll_overlay_face;
    }
}
