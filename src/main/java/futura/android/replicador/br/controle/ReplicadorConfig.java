package futura.android.replicador.br.controle;

public class ReplicadorConfig {

	/** What the server prints for an order or list; its ordinal is sent to the server. */
	public enum ReplicadorTipoImpressao {
		PEDIDO, ORCAMENTO
	}

	/** The paper a printout goes on. */
	public enum ReplicadorTipoPapel {
		A4, BOBINA
	}
}
