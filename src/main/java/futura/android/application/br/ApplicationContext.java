/*
 * Static access to the Application instance that MobileApp records in onCreate.
 */
package futura.android.application.br;

import android.content.Context;

public class ApplicationContext {

    public static Context get() {
        return MobileApp.getInstance();
    }
}
