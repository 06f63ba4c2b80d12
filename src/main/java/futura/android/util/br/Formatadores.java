package futura.android.util.br;

public class Formatadores {

    private static Formatadores mInstance;

    public static Formatadores getInstance() {
        if (mInstance == null) {
            mInstance = new Formatadores();
        }
        return mInstance;
    }

    /** The number stored as text in the database ("12.5"); null stays null. */
    public Float FloatValueOf(String pValor) {
        return pValor == null ? null : Float.valueOf(pValor);
    }
}
