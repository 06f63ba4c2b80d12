package futura.android.application.br;

import android.app.Application;

/**
 * The Application singleton of the maker's mobile systems.
 */
public class MobileApp extends Application {

    /** System id of the external sales app (Vendas Externas). */
    public static final int SISTEMA_VENDAS_EXTERNAS = 6501;

    private static MobileApp mInstance;

    public static MobileApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ApplicationContext.set(this);
    }

    public int getSistemaID() {
        return SISTEMA_VENDAS_EXTERNAS;
    }

    public Object getControleActivity() {
        return null;
    }
}
