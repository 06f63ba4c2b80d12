/*
 * Holds one error message fixed at construction, plus a nested enum of status kinds.
 */
package futura.android.replicador.br.controle;

/** The error a replication recorded. */
public class ReplicadorStatus {

	public enum ReplicadorStatusTipos {
		ERRO, PEDIDO_NRO_FICHA_FECHADO
	}

	private final String mMensagem;

	public ReplicadorStatus(String pMensagem) {
		mMensagem = pMensagem;
	}

	public String getMensagem() {
		return mMensagem;
	}
}
