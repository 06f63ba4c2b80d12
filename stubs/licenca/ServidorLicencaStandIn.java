// Stands in for the maker's licence server, asked by genericFutura.controleterminal.ControleUsoTerminal
// (terminal use) and genericFutura.controle.ControleCNPJsLiberados (released CNPJs). It always refuses:
// each check answers its refusal message (null would mean released).
package licenca;

public class ServidorLicencaStandIn {

    public static String validarUsoTerminal(int pIdCliente) {
        return "Uso do terminal não liberado para o cliente " + pIdCliente + ". Entre em contato com o suporte.";
    }

    public static String validarCNPJsLiberados(int pIdCliente) {
        return "CNPJ não liberado para o cliente " + pIdCliente + ".";
    }
}
