// Stands in for the device camera and its barcode detector (Google Vision / ZXing) behind
// genericFutura.barcodereader.BarcodeCaptureActivity: a run or a test hands it the code the
// camera would have read, and it delivers it to the capture screen started on it, off the UI thread.
package camera;

import android.view.View;

public class CameraStandIn {

    public interface Leitor {
        void onCodigoLido(String pCodigo);
    }

    private static View mVisor;
    private static Leitor mLeitor;

    public static synchronized void iniciar(View pVisor, Leitor pLeitor) {
        mVisor = pVisor;
        mLeitor = pLeitor;
    }

    public static synchronized void parar(Leitor pLeitor) {
        if (mLeitor == pLeitor) {
            mLeitor = null;
            mVisor = null;
        }
    }

    public static View getVisor() {
        return mVisor;
    }

    /** Reads pCodigo: the started screen receives it on the detector's own thread; returns once delivered. */
    public static void lerCodigo(String pCodigo) {
        final Leitor lLeitor;
        synchronized (CameraStandIn.class) {
            lLeitor = mLeitor;
        }
        if (lLeitor == null) {
            throw new IllegalStateException("Nenhuma tela de leitura com a câmera iniciada");
        }
        Thread lDetector = new Thread(() -> lLeitor.onCodigoLido(pCodigo), "CameraStandIn-detector");
        lDetector.start();
        try {
            lDetector.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
