/*
 * Camera scanning screen that returns the first code read to the caller. BarcodeCaptureActivity
 * does the capture, and this class supplies its layout, container and overlay ids. It also chooses
 * which of two preview views to use from the configured reader type. The screen is kept on while
 * scanning. The read code is logged, put under QR_CODE_VALUE_RETURN as a String with RESULT_OK,
 * and the activity finishes.
 */
package br.com.syrotix.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import br.com.syrotix.genericmodel.R;

import futura.android.util.br.FuncoesUteis;

import genericFutura.barcodereader.BarcodeCaptureActivity;
import genericFutura.model.geral.Parametros;

public class QrCodePedidoActivity extends BarcodeCaptureActivity {

    public static final String QR_CODE_VALUE_RETURN = "qr_code_codigo";


    /**
     * Inicialização do activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FuncoesUteis.setBarcodeLineAnimation(findViewById(R.id.view_barcode_line_animation));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public int getCameraSourceId() {
        // Shows the preview view for the configured reader and hides the other one; a reader type
        // matched by neither case falls through to R.id.barcode without touching visibility.
        switch (Parametros.getInstace().getTipoLeitorCodigoBarras()) {
            case GOOGLE:
                findViewById(R.id.barcode).setVisibility(View.VISIBLE);
                findViewById(R.id.barcode_zxing).setVisibility(View.GONE);
                return R.id.barcode;
            case BARCODE:
                findViewById(R.id.barcode).setVisibility(View.GONE);
                findViewById(R.id.barcode_zxing).setVisibility(View.VISIBLE);
                return R.id.barcode_zxing;
        }

        return R.id.barcode;
    }

    @Override
    protected void onSelectCodBarra(final String strCodigoBarras) {
        Log.d("QRCODE", "QRCode - Codigo: " + strCodigoBarras);
        // Finishing here ends the screen on the first code delivered.
        finishAndReturn(strCodigoBarras);
    }

    public void finishAndReturn(String strCodigoBarras) {
        Intent intent = new Intent();
        intent.putExtra(QR_CODE_VALUE_RETURN, strCodigoBarras);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * These ids give the base class its layout, its root container and the overlay marking the
     * capture region.
     */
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
