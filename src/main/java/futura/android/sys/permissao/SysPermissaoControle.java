/*
 * Requests Android runtime permissions and reports the outcome through a two-method callback
 * instead of onRequestPermissionsResult. When every permission is already granted it answers at
 * once. Otherwise it attaches a lifecycle observer to the activity before firing the request, and
 * re-checks the grants when that observer sees a pause followed by a resume.
 */
package futura.android.sys.permissao;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

/**
 * Asks the runtime permissions still missing. The answer is read when the activity resumes after
 * the request (the system dialog pauses it): OnSucesso when every permission is granted, OnErro
 * otherwise.
 */
public class SysPermissaoControle {

    public interface OnPermissaoFinish {
        void OnSucesso();

        void OnErro();
    }

    /**
     * pActivity must also be a LifecycleOwner (an AppCompatActivity is one) or the cast throws
     * ClassCastException; the listener may be called synchronously, before this method returns.
     */
    public void SolicitarPermissao(Activity pActivity, ArrayList<String> pPermissoes, OnPermissaoFinish pListener) {
        if (isPermitido(pActivity, pPermissoes)) {
            pListener.OnSucesso();
            return;
        }
        ((LifecycleOwner) pActivity).getLifecycle().addObserver(new LifecycleEventObserver() {
            // Adding an observer to an already resumed activity replays the events up to ON_RESUME
            // at once; this flag makes that replayed resume be ignored, so only a resume that
            // follows a pause counts as the answer.
            private boolean mPausada;

            @Override
            public void onStateChanged(LifecycleOwner pOwner, Lifecycle.Event pEvento) {
                if (pEvento == Lifecycle.Event.ON_PAUSE) {
                    mPausada = true;
                } else if (pEvento == Lifecycle.Event.ON_RESUME && mPausada) {
                    // Removed before calling back so one request yields at most one OnSucesso or
                    // OnErro.
                    pOwner.getLifecycle().removeObserver(this);
                    if (isPermitido(pActivity, pPermissoes)) {
                        pListener.OnSucesso();
                    } else {
                        pListener.OnErro();
                    }
                }
            }
        });
        // The request code is not read here, since the result comes from re-checking the grants on
        // resume.
        ActivityCompat.requestPermissions(pActivity, pPermissoes.toArray(new String[0]), 1001);
    }

    private boolean isPermitido(Activity pActivity, ArrayList<String> pPermissoes) {
        // An empty list passes, so no request is made and OnSucesso fires at once.
        for (String permissao : pPermissoes) {
            if (ContextCompat.checkSelfPermission(pActivity, permissao) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
