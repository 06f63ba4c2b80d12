package genericFutura.model.geral;

public class ParametrosTipos {

    public enum TipoEnvioEmail {APLICATIVO_EMAIL, ENVIO_DIRETO}

    public enum CalculoEstoqueVendaTipo {NAO_CALCULA, AVISA, BLOQUEIA}

    /** Where an order takes its price table: the settings, or the customer's own when it has one. */
    public enum OrigemDadosTipo {PARAMETROS, CADASTRO}
}
