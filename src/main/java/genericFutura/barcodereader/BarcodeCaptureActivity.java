/*
 * Abstract activity that inflates the subclass layout, starts CameraStandIn on the view named by
 * getCameraSourceId, stops it on destroy, and forwards each read code to onSelectCodBarra.
 */
package genericFutura.barcodereader;

import android.os.Bundle;

import camera.CameraStandIn;
import genericFutura.view.BaseActivity;

/** Base of the camera capture screens; each code read reaches onSelectCodBarra on the detector's thread. */
public abstract class BarcodeCaptureActivity extends BaseActivity implements CameraStandIn.Leitor {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, which searches this layout.
        setContentView(getLayoutId());
        CameraStandIn.iniciar(findViewById(getCameraSourceId()), this);
    }

    @Override
    protected void onDestroy() {
        // Stopped before the base class runs its own teardown.
        CameraStandIn.parar(this);
        super.onDestroy();
    }

    @Override
    public void onCodigoLido(String pCodigo) {
        // This runs off the main thread, so implementations that touch views must post that work
        // to the main thread.
        onSelectCodBarra(pCodigo);
    }

    protected abstract void onSelectCodBarra(String strCodigoBarras);

    public abstract int getCameraSourceId();

    public abstract int getLayoutId();

    public abstract int getMainLayoutId();

    public abstract int getCaptureRegionLayoutId();
}
