/*
 * Lazily created shared instance with a null-tolerant string-to-Float conversion.
 */
package futura.android.util.br;

public class Formatadores {

    private static Formatadores mInstance;

    public static Formatadores getInstance() {
        if (mInstance == null) {
            mInstance = new Formatadores();
        }
        return mInstance;
    }

    /**
     * Null gives null; text that is not a number, such as "1,5", throws NumberFormatException.
     */
    public Float FloatValueOf(String pValor) {
        return pValor == null ? null : Float.valueOf(pValor);
    }
}
