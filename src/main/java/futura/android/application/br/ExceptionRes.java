/*
 * An exception whose message is a string resource, resolved at construction.
 */
package futura.android.application.br;

public class ExceptionRes extends Exception {

    public ExceptionRes(int pResId) {
        super(ApplicationContext.get().getString(pResId));
    }
}
