package futura.android.replicador.br.controle;

/** The error a replication recorded: its code, message and kind. */
public class ReplicadorStatus {

	public enum ReplicadorStatusTipos {
		ERRO, PEDIDO_NRO_FICHA_FECHADO
	}

	private final int mCodigo;
	private final String mMensagem;
	private final ReplicadorStatusTipos mTipo;

	public ReplicadorStatus(int pCodigo, String pMensagem, ReplicadorStatusTipos pTipo) {
		mCodigo = pCodigo;
		mMensagem = pMensagem;
		mTipo = pTipo;
	}

	public int getCodigo() {
		return mCodigo;
	}

	public String getMensagem() {
		return mMensagem;
	}

	public ReplicadorStatusTipos getTipo() {
		return mTipo;
	}
}
