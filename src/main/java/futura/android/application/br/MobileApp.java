/*
 * Keeps the Application instance in a static field from onCreate on, so getInstance returns null
 * before that; it also supplies a fixed system id.
 */
package futura.android.application.br;

import android.app.Application;

public class MobileApp extends Application {

    private static MobileApp mInstance;

    public static MobileApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public int getSistemaID() {
        return 6501; // Vendas Externas
    }

    public Object getControleActivity() {
        return null;
    }
}
