// Stands in for the maker's billing service behind genericFutura.softlock.view.SoftLockPaymentActivity:
// it answers that the client's payment is not confirmed, unless a test's own call to
// setPagamentoConfirmado says otherwise.
package cobranca;

public class CobrancaStandIn {

    private static boolean mPagamentoConfirmado = false;

    public static boolean isPagamentoConfirmado(int pIdCliente, String pUsuario, String pSenha) {
        return mPagamentoConfirmado;
    }

    public static void setPagamentoConfirmado(boolean pConfirmado) {
        mPagamentoConfirmado = pConfirmado;
    }
}
