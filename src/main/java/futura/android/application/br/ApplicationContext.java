package futura.android.application.br;

import android.content.Context;

public class ApplicationContext {

    private static Context mContext;

    public static void set(Context pContext) {
        mContext = pContext;
    }

    public static Context get() {
        return mContext != null ? mContext : MobileApp.getInstance();
    }
}
