/*
 * Holds the result of sending one row: the table and key are fixed at construction, while the sent
 * flag and message are filled in afterwards through the setters.
 */
package futura.android.replicador.br.controle;

/** The outcome of sending one queued `change` row. */
public class ReplicadorLogEnvio {
	private final String mTabela;
	private final Integer mPkValue;
	/**
	 * False until setEnviado is called, as Java's default for a boolean field.
	 */
	private boolean mEnviado;
	private String mMensagem;

	public ReplicadorLogEnvio(String pTabela, Integer pPkValue) {
		mTabela = pTabela;
		mPkValue = pPkValue;
	}

	public String getTabela() {
		return mTabela;
	}

	public Integer getPkValue() {
		return mPkValue;
	}

	public boolean isEnviado() {
		return mEnviado;
	}

	public void setEnviado(boolean pEnviado) {
		mEnviado = pEnviado;
	}

	public String getMensagem() {
		return mMensagem;
	}

	public void setMensagem(String pMensagem) {
		mMensagem = pMensagem;
	}
}
