// Stands in for the maker's licence server, asked by genericFutura.controleterminal.ControleUsoTerminal
// (terminal use) and genericFutura.controle.ControleCNPJsLiberados (released CNPJs). The real server
// is not available, so it always refuses: it answers the refusal message.
package licenca;

public class ServidorLicencaStandIn {

    /** The refusal message, or null when the terminal is released (never, here). */
    public static String validarUsoTerminal(int pIdCliente, boolean pDesenvolvimento) {
        return "Uso do terminal não liberado para o cliente " + pIdCliente
                + ". Entre em contato com o suporte.";
    }

    /** The refusal message, or null when the client's CNPJs are released (never, here). */
    public static String validarCNPJsLiberados(int pIdCliente) {
        return "CNPJ não liberado para o cliente " + pIdCliente + ".";
    }
}
