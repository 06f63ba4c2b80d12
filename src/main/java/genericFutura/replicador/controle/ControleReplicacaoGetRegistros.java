/*
 * Describes a GET_REGISTROS replication request: the caller sets the SQL, runs it, and reads the
 * rows from getResult once it reports success, as ConsultaView.consultarServidor does.
 */
package genericFutura.replicador.controle;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.replicador.controle.ControleReplicacao;
import br.com.syrotix.replicador.core.ReplicadorSincronoRunnable;

import com.embarcadero.javaandroid.TJSONArray;

/** Runs a query on the server and keeps its rows. */
public class ControleReplicacaoGetRegistros extends ControleReplicacao {
	private String mSQL;
	/**
	 * Stays null until setResult is called; ConsultaView reads its objects by the keys ID and
	 * DESCRICAO.
	 */
	private TJSONArray mResult;

	public ControleReplicacaoGetRegistros() {
		// Every instance shows the server query message and is typed as GET_REGISTROS.
		setMensagem(R.string.consultando_servidor);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.GET_REGISTROS);
	}

	public String getSQL() {
		return mSQL;
	}

	public void setSQL(String pSQL) {
		mSQL = pSQL;
	}

	public TJSONArray getResult() {
		return mResult;
	}

	public void setResult(TJSONArray pResult) {
		mResult = pResult;
	}
}
