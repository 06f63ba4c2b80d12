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
 * Same single-scan flow as QrCodePedidoActivity, but it does not keep the screen on. Ids are
 * written as raw resource integers, so they must match the generated resource values.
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
        // Each branch shows one reader view, hides the other, and returns the visible one's id.
        // The default returns the first id and leaves visibility unchanged.
        switch (Parametros.getInstace().getTipoLeitorCodigoBarras()) {
            case BARCODE:
                findViewById(2131363420).setVisibility(View.GONE);
                findViewById(2131363421).setVisibility(View.VISIBLE);
                return 2131363421;
            case GOOGLE:
                findViewById(2131363420).setVisibility(View.VISIBLE);
                findViewById(2131363421).setVisibility(View.GONE);
                return 2131363420;
            default:
                return 2131363420;
        }
    }

    protected void onSelectCodBarra(final String strCodigoBarras) {
        Log.d("QRCODE", "QRCode - Codigo: " + strCodigoBarras);
        finishAndReturn(strCodigoBarras);
    }

    public void finishAndReturn(String strCodigoBarras) {
        Intent intent = new Intent();
        // This literal equals QR_CODE_VALUE_RETURN, the key callers read the result by.
        intent.putExtra("qr_code_codigo", strCodigoBarras);
        this.setResult(-1, intent);
        this.finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public int getLayoutId() {
        return 2131558915;
    }

    public int getMainLayoutId() {
        return 2131363424;
    }

    public int getCaptureRegionLayoutId() {
        return 2131363422;
    }
}
