// Stands in for the device camera and its barcode detector (Google Vision / ZXing) behind
// genericFutura.barcodereader.BarcodeCaptureActivity: a run or a test hands it the code the camera
// would have read, and the capture screen started last receives it on the detector's own thread.
package camera;

import android.view.View;

public class CameraStandIn {

    public interface Leitor {
        void onCodigoLido(String pCodigo);
    }

    private static Leitor mLeitor;

    /** Starts the camera on pVisor, the reader's preview (the stand-in shows no picture). */
    public static void iniciar(View pVisor, Leitor pLeitor) {
        mLeitor = pLeitor;
    }

    public static void parar(Leitor pLeitor) {
        if (mLeitor == pLeitor) {
            mLeitor = null;
        }
    }

    /** Reads pCodigo; returns once the screen has received it. */
    public static void lerCodigo(String pCodigo) {
        Leitor lLeitor = mLeitor;
        if (lLeitor == null) {
            throw new IllegalStateException("Nenhuma tela de leitura com a câmera iniciada");
        }
        Thread lDetector = new Thread(() -> lLeitor.onCodigoLido(pCodigo));
        lDetector.start();
        try {
            lDetector.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
