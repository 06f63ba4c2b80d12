/*
 * Sends locally queued changes to the server through a proxy that Conectar keeps only when an echo
 * test answers. Execute walks the change rows in the order given, turns each table row into JSON
 * in EnviarRegistro and deletes each change row the server accepts, logging each row found in
 * getLogEnvio. A failure that escapes the loop, including a failed connection, drops the proxy so
 * the next run connects again. The remaining protected methods forward one call each to the proxy
 * and need it connected.
 */
package futura.android.replicador.br.base;

import android.database.Cursor;
import android.os.Handler;
import android.util.Base64;

import br.com.syrotix.genericmodel.R;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.DSRESTConnection;
import com.embarcadero.javaandroid.TJSONArray;
import com.embarcadero.javaandroid.TJSONObject;

import futura.android.application.br.ApplicationContext;
import futura.android.application.br.ExceptionRes;
import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.controle.ReplicadorLogEnvio;
import futura.android.replicador.br.controle.ReplicadorStatus;
import futura.android.util.br.FuncoesUteis;

import genericFutura.model.geral.Parametros;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Talks to the back-office server at the address and port of the device settings. Errors are
 * recorded through SetErro; the last one recorded is the status the caller reads.
 */
public class ReplicadorEnvio {
	/**
	 * Null while disconnected; Conectar sets it, and Desconectar or a failed echo clears it.
	 */
	protected DSProxy.TfOtr_ServerMethodsUnit RestMethods;
	protected BaseDados bd;
	/**
	 * Only Boolean.TRUE lets a cadastro row with a blank cnpj_cpf be sent; null counts as not
	 * allowed.
	 */
	protected Boolean mCnpjCpfEmBranco;
	/**
	 * Replaced by each SetErro and not cleared when Execute starts, so it can hold an error from
	 * an earlier run.
	 */
	private ReplicadorStatus mStatus;
	/**
	 * Null until the first Execute, then one entry per change row found, in processing order.
	 */
	private ArrayList<ReplicadorLogEnvio> mLogEnvio;

	public ReplicadorEnvio(Handler pHandler) {
		bd = BaseDados.getInstance();
	}

	public boolean TestConexao() {
		try {
			return RestMethods != null && "ping".equals(RestMethods.EchoString("ping"));
		} catch (Exception e) {
			return false;
		}
	}

	public boolean Conectar() {
		DSRESTConnection vConexao = new DSRESTConnection();
		vConexao.setHost(Parametros.getInstace().getInstanceDispositivo().getServidorEndereco());
		vConexao.setPort(Parametros.getInstace().getInstanceDispositivo().getServidorPorta());
		RestMethods = new DSProxy.TfOtr_ServerMethodsUnit(vConexao);
		// A proxy that fails the echo is discarded, so RestMethods is null whenever Conectar
		// returns false.
		if (!TestConexao())
			RestMethods = null;
		return RestMethods != null;
	}

	public void Desconectar() {
		RestMethods = null;
	}

	protected void SetErro(int pCodigo, String pMensagem, ReplicadorStatus.ReplicadorStatusTipos pTipo) {
		mStatus = new ReplicadorStatus(pMensagem);
	}

	protected void SetErro(int pCodigo, int pMensagemId, ReplicadorStatus.ReplicadorStatusTipos pTipo) {
		SetErro(pCodigo, ApplicationContext.get().getString(pMensagemId), pTipo);
	}

	public ReplicadorStatus getStatus() {
		return mStatus;
	}

	public ArrayList<ReplicadorLogEnvio> getLogEnvio() {
		return mLogEnvio;
	}

	/**
	 * Sends each queued change row with its table row and deletes the change rows the server accepted;
	 * a refused row stays queued, and so do the rows under a refused master row (a pedido's pedido_item).
	 * Then the server recalculates each order queued for it.
	 */
	protected void Execute(ArrayList<Integer> pRegistros, ArrayList<Integer> pRegistrosRecalculo) {
		mLogEnvio = new ArrayList<>();
		try {
			// A live connection is reused; a failed reconnect goes to the outer catch with the
			// resource message.
			if (!TestConexao() && !Conectar())
				throw new ExceptionRes(R.string.impossivel_conectar);

			// Holds table#pk keys of rows refused or skipped in this run. A row whose master key
			// is here is skipped too, so skipping also reaches the detail rows of skipped rows.
			Set<String> vRecusados = new HashSet<>();
			for (Integer vChangeId : pRegistros) {
				Cursor vChange = bd.select("select table_name, pk_value, pk_master_value from change where _id = ?", new String[]{String.valueOf(vChangeId)});
				if (vChange == null)
					continue;
				String vTabela = vChange.getString(0);
				Integer vPk = vChange.getInt(1);
				// The master key is the table name up to its last underscore, then # and
				// pk_master_value: pedido_item with master 7 gives pedido#7, the key a refused
				// pedido row 7 leaves. A name with no underscore gives an empty prefix, as in #7.
				// A master row must come before its details in pRegistros for them to be held
				// back.
				String vMestre = vTabela.substring(0, Math.max(vTabela.lastIndexOf('_'), 0)) + "#" + vChange.getString(2);
				vChange.close();

				ReplicadorLogEnvio vLog = new ReplicadorLogEnvio(vTabela, vPk);
				mLogEnvio.add(vLog);
				if (vRecusados.contains(vMestre)) {
					vRecusados.add(vTabela + "#" + vPk);
					vLog.setMensagem(ApplicationContext.get().getString(R.string.registro_mestre_nao_enviado));
					continue;
				}
				try {
					EnviarRegistro(vTabela, vPk);
					// Deleted only after the server accepted the record, so a failure leaves it
					// queued for the next run.
					bd.delete("change", "_id = ?", new String[]{String.valueOf(vChangeId)});
					vLog.setEnviado(true);
				} catch (Exception ex) {
					// A refusal is logged on this row and made the status, and the loop goes on
					// with the rest.
					vRecusados.add(vTabela + "#" + vPk);
					vLog.setMensagem(FuncoesUteis.getExceptionMessage(ex));
					SetErro(0, vLog.getMensagem(), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
				}
			}

			// Recalculation runs even when rows were refused. A false answer only sets the status,
			// while an exception ends the run through the outer catch.
			for (Integer vPedidoId : pRegistrosRecalculo) {
				DSProxy.TfOtr_ServerMethodsUnit.RecalcularPedidoReturns ret = RestMethods.RecalcularPedido(vPedidoId);
				if (!ret.returnValue)
					SetErro(0, ret.pErros, ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			}
		} catch (Exception ex) {
			Desconectar();
			SetErro(0, FuncoesUteis.getExceptionMessage(ex), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
	}

	/** Sends one local row (or its deletion, when the row is gone) to the server. */
	private void EnviarRegistro(String pTabela, Integer pPk) throws Exception {
		Cursor vRegistro = bd.select("select * from " + pTabela + " where _id = ?", new String[]{String.valueOf(pPk)});
		TJSONObject vJson = null;
		// Foreign-key fields read from the row and passed to CasosEspeciaisEnvioBefore in this
		// order; they are all null when the row is gone.
		String[] vCampos = {"fk_empresa", "nro_ficha", "fk_vendedor", "fk_cadastro", "fk_pedido"};
		if (vRegistro != null) {
			vJson = new TJSONObject();
			for (int i = 0; i < vRegistro.getColumnCount(); i++) {
				int vTipo = vRegistro.getType(i);
				// Each column keeps its SQLite type: integer as long, float as double, text as
				// string, blob as Base64 with no line breaks, and NULL as JSONObject.NULL.
				vJson.asJSONObject().put(vRegistro.getColumnName(i), vTipo == Cursor.FIELD_TYPE_INTEGER ? (Object) vRegistro.getLong(i)
						: vTipo == Cursor.FIELD_TYPE_FLOAT ? vRegistro.getDouble(i)
						: vTipo == Cursor.FIELD_TYPE_STRING ? vRegistro.getString(i)
						: vTipo == Cursor.FIELD_TYPE_BLOB ? Base64.encodeToString(vRegistro.getBlob(i), Base64.NO_WRAP) : JSONObject.NULL);
			}
			vRegistro.close();
		}
		for (int i = 0; i < vCampos.length; i++)
			vCampos[i] = vJson == null ? null : vJson.getString(vCampos[i]);

		CasosEspeciaisEnvioBefore(pPk, pTabela, vCampos[0], vCampos[1], vCampos[2], vCampos[3], vCampos[4]);

		// A customer without CPF/CNPJ goes only when the settings allow it.
		if (vJson != null && pTabela.equals("cadastro") && !Boolean.TRUE.equals(mCnpjCpfEmBranco)
				&& (vJson.getString("cnpj_cpf") == null || vJson.getString("cnpj_cpf").trim().isEmpty()))
			throw new ExceptionRes(R.string.cliente_sem_cnpj_cpf);

		DSProxy.TfOtr_ServerMethodsUnit.EnviarRegistroReturns ret = RestMethods.EnviarRegistro(pTabela, pPk, vJson);
		if (!ret.returnValue)
			throw new Exception(ret.pErros);
	}

	/** Runs before each record is sent; a subclass throws to keep the record from going. */
	protected void CasosEspeciaisEnvioBefore(Integer pId, String pTabela, String pEmpresa, String pNroFicha, String pVendedor, String pCliente, String pFKPED) throws Exception {
	}

	/** The first row of a server query, or null when it returns none. */
	protected TJSONObject ReceberGetItem(String pSQL) throws Exception {
		TJSONArray vItens = ReceberGetItens(pSQL);
		return vItens.size() == 0 ? null : vItens.getJSONObject(0);
	}

	/** Every row of a server query; a query the server refuses throws its error. */
	public TJSONArray ReceberGetItens(String pSQL) throws Exception {
		DSProxy.TfOtr_ServerMethodsUnit.GetRegistrosReturns ret = RestMethods.GetRegistrosSQL(pSQL);
		if (!ret.returnValue)
			throw new Exception(ret.pErros);
		return ret.pResult;
	}

	protected DSProxy.TfOtr_ServerMethodsUnit.GetRegistrosReturns GetRegistros(String pTabela, String pEmpresaId, String pNroFicha) throws Exception {
		return RestMethods.GetRegistros(pTabela, pEmpresaId, pNroFicha);
	}

	protected DSProxy.TfOtr_ServerMethodsUnit.AbrirFichaDadosPadraoReturns AbrirNroFicha(Integer pFicha, Integer pSerie, Integer pFKPED, Integer pVendedorId, Integer pClienteId, Integer pTerminal, String pStrResult) throws Exception {
		return RestMethods.AbrirFichaDadosPadrao(pFicha, pSerie, pFKPED, pVendedorId, pClienteId, pTerminal, pStrResult);
	}

	protected DSProxy.TfOtr_ServerMethodsUnit.AbrirPedidoReturns AbrirPedido(Integer pPedidoId) throws Exception {
		return RestMethods.AbrirPedido(pPedidoId);
	}

	protected DSProxy.TfOtr_ServerMethodsUnit.UpdateAgendaReturns ExecuteUpdateAgenda(int pWhereKeyValue, String pWhereKeyName, String pTableName, int pEmpresaId) throws Exception {
		return RestMethods.UpdateAgenda(pWhereKeyValue, pWhereKeyName, pTableName, pEmpresaId);
	}
}
