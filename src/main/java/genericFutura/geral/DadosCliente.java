package genericFutura.geral;

/** The client id of the licence checks; 0 until one is loaded. */
public class DadosCliente {

    private static int mIdCliente = 0;

    public static int getIdCliente() {
        return mIdCliente;
    }

    public static void setIdCliente(int pIdCliente) {
        mIdCliente = pIdCliente;
    }
}
