package futura.android.sys.permissao;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks the runtime permissions still missing. The answer is read when the activity resumes after
 * the request (the system dialog pauses it): OnSucesso when every permission is granted, OnErro
 * otherwise.
 */
public class SysPermissaoControle {

    private static final int REQUEST_PERMISSOES = 1001;

    public interface OnPermissaoFinish {
        void OnSucesso();

        void OnErro();
    }

    public void SolicitarPermissao(final Activity pActivity, final ArrayList<String> pPermissoes,
                                   final OnPermissaoFinish pListener) {
        if (isPermitido(pActivity, pPermissoes)) {
            pListener.OnSucesso();
            return;
        }

        pActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean mPausada = false;

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == pActivity) {
                    mPausada = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity != pActivity || !mPausada) {
                    return;
                }
                pActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                if (isPermitido(pActivity, pPermissoes)) {
                    pListener.OnSucesso();
                } else {
                    pListener.OnErro();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == pActivity) {
                    pActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });

        ActivityCompat.requestPermissions(pActivity, pPermissoes.toArray(new String[0]), REQUEST_PERMISSOES);
    }

    private boolean isPermitido(Activity pActivity, ArrayList<String> pPermissoes) {
        for (String permissao : pPermissoes) {
            if (ContextCompat.checkSelfPermission(pActivity, permissao) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
