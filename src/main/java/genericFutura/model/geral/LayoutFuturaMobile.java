package genericFutura.model.geral;

/** The printer layout chosen in the settings; id 0 means none. */
public class LayoutFuturaMobile {

    private final int mId;

    public LayoutFuturaMobile(int pId) {
        mId = pId;
    }

    public int getId() {
        return mId;
    }
}
