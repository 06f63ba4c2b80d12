/*
 * Makes synchronous calls to a remote backoffice through the DSProxy RestMethods proxy and reports
 * failures through SetErro with an ERRO status instead of throwing. Nearly every method starts
 * with the same connection prologue, and on any exception it disconnects, records the error and
 * returns null, false or nothing. Callers must therefore check the return value and the replicator
 * status rather than catch exceptions. A few operations mirror an accepted server change into the
 * local database bd: price updates and product photo ids. Before a pedido is sent,
 * CasosEspeciaisEnvioBefore checks that the server copy of the order can still be changed.
 */
package br.com.syrotix.replicador.core;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Handler;

import br.com.syrotix.controle.ControlePedidoVendaFechado;
import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;
import br.com.syrotix.lib.tipo.TiposPedido;
import br.com.syrotix.replicador.controle.ControleReplicacaoEnviarEmail;
import br.com.syrotix.replicador.controle.ControleReplicacaoEnvioRegistro;
import br.com.syrotix.replicador.controle.ControleReplicacaoNotaFiscalImediata;
import br.com.syrotix.replicador.controle.ControleReplicacaoProdutoCameraImagem;

import com.embarcadero.javaandroid.DSProxy;
import com.embarcadero.javaandroid.TJSONNumber;
import com.embarcadero.javaandroid.TJSONObject;
import com.embarcadero.javaandroid.TJSONString;
import com.embarcadero.javaandroid.TStream;

import futura.android.application.br.ExceptionRes;
import futura.android.application.br.MobileApp;
import futura.android.basedados.br.BaseDados;
import futura.android.replicador.br.base.ReplicadorEnvio;
import futura.android.replicador.br.controle.ReplicadorConfig;
import futura.android.replicador.br.controle.ReplicadorStatus;
import futura.android.util.br.FuncoesUteis;

import genericFutura.model.geral.Parametros;

public class ReplicadorSincrono extends ReplicadorEnvio {
	public ReplicadorSincrono(Handler handler){
		super(handler);
	}
	
	protected void EnviarRegistros(final ControleReplicacaoEnvioRegistro controleReplicacaoEnvioRegistro) {
	
		// Hands both the normal records and the records that need recalculation to the inherited
		// Execute in one call.
		Execute(controleReplicacaoEnvioRegistro.getRegistros(), controleReplicacaoEnvioRegistro.getRegistrosRecalculo());
		
	}
	protected DSProxy.TfOtr_ServerMethodsUnit.AbrirFichaDadosPadraoReturns ReceberFicha(Integer pFicha, Integer pSerie, Integer pFKPED, Integer pVendedorId, Integer pClienteId, Integer pTerminal, String pStrResult) {
		try{
			// Connection prologue used by most methods here: if the connection test fails, one
			// connect attempt is made; if that also fails, the method disconnects and throws
			// ExceptionRes, which its own catch turns into an ERRO status.
			if(!TestConexao()){
				if(!Conectar()){
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}
			return AbrirNroFicha(pFicha, pSerie, pFKPED, pVendedorId, pClienteId, pTerminal, pStrResult);
			
		}catch(Exception ex){
			// Disconnecting on any failure means the next call starts from the connection prologue
			// again. The error message is recorded and null is returned, so callers must treat
			// null as failure.
			Desconectar();
			SetErro(0, ex.getMessage(), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return null;
		}
	}

	protected DSProxy.TfOtr_ServerMethodsUnit.AbrirPedidoReturns ReceberPedido(Integer nroPedidoId) {
		try{
			if(!TestConexao()){
				if(!Conectar()){
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}
			return AbrirPedido(nroPedidoId);
			
		}catch(Exception ex){
			Desconectar();
			SetErro(0, ex.getMessage(), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return null;
		}
	}

	protected Float ConsultarEstoque(Integer pProdutoId, Integer pEmpresaId) {
		Float vRetorno = null;
		try {
			if (!TestConexao()) {
				if (!Conectar()) {
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}
			// The stored procedure returns one row whose SALDO is read as a double and narrowed to
			// Float. A null object is recorded as a stock calculation error, and null is returned.
			TJSONObject object = ReceberGetItem("select saldo from SP_GET_PRODUTO_SALDO(" + pProdutoId + "," + pEmpresaId + ");");
			if (object == null) {
				SetErro(0, R.string.erro_calcular_estoque, ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			} else {
				vRetorno = object.getDouble("SALDO").floatValue();
			}
		} catch (Exception ex) {
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_calcular_estoque, ex), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
		return vRetorno;
	}

	/**
	 * Unlike the other queries, neither a failed connection nor an exception records an error
	 * here. Null is returned in every failure case, so callers cannot tell a missing row from a
	 * failed call.
	 */
	protected Float ConsultarSaldoPendenteFlex(Integer pProdutoId) {
		Float vRetorno = null;
		try {
			boolean isConectou = true;
			if (!TestConexao()) {
				isConectou = Conectar();
			}
			if (isConectou) {
				TJSONObject json = ReceberGetItem("select (saldo)SALDO_PENDENTE_FLEX from SP_GET_SALDO_PENDENTE_FLEX(" + pProdutoId + ");");
				if (json != null) {
					vRetorno = json.getDouble("SALDO_PENDENTE_FLEX").floatValue();
				}
			} else {
				Desconectar();
			}
		} catch (Exception ex) {
			Desconectar();
		}
		return vRetorno;
	}

	/**
	 * Same pattern as ConsultarSaldoPendenteFlex: null is returned silently when there is no row,
	 * no connection or an exception.
	 */
	protected Float ConsultarSaldoFlex(Integer pProdutoId) {
		Float vRetorno = null;
		try {
			boolean isConectou = true;
			if (!TestConexao()) {
				isConectou = Conectar();
			}
			if (isConectou) {
				TJSONObject json = ReceberGetItem("select (saldo)SALDO_FLEX from SP_GET_SALDO_FLEX(" + pProdutoId + ");");
				if (json != null) {
					vRetorno = json.getDouble("SALDO_FLEX").floatValue();
				}
			} else {
				Desconectar();
			}
		} catch (Exception ex) {
			Desconectar();
		}
		return vRetorno;
	}

	protected String ConsultarLocalEstoque(Integer pEmpresaId, Integer pProdutoId) {
		String vRetorno = null;
		try {
			if (!TestConexao()) {
				if (!Conectar()) {
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}
			// The coalesce makes a row with no location return an empty string. So null from this
			// method means no PRODUTO_ESTOQUE row or a failure, and no error is recorded in either
			// case.
			TJSONObject object = ReceberGetItem("select coalesce(LOCAL_ESTOQUE, '') LOCAL_ESTOQUE from PRODUTO_ESTOQUE WHERE FK_EMPRESA = " + pEmpresaId + " AND FK_PRODUTO = " + pProdutoId + ";");
			if (object != null) {
				vRetorno = object.getString("LOCAL_ESTOQUE");
			}
		} catch (Exception ex) {
			Desconectar();
		}
		return vRetorno;
	}

	protected String ConsultarFornecedorPrincipal(Integer pProdutoId) {
		try {
			if (!TestConexao()) {
				if (!Conectar()) {
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}
			// "first 1" keeps a single row even if several suppliers are marked principal. The
			// value joins the supplier id and company name, e.g. fk_fornecedor 12 gives "12 - "
			// followed by the razao_social.
			TJSONObject object = ReceberGetItem(
					"select  first 1 (p.fk_fornecedor||' - '||c.razao_social)fornecedor from produto_fornecedor p inner join cadastro c on (c.id = p.fk_fornecedor) where p.principal = 's' and p.fk_produto = " + pProdutoId);
			if (object == null) {
				return null;
			}
			return object.getString("FORNECEDOR");
		} catch (Exception ex) {
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_retornar_fornecedor, ex), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
		return null;
	}

	/**
	 * The server is updated first, and the local produto_preco row only after the server accepts.
	 * A rejected update leaves the local price unchanged and returns false. The tabela argument is
	 * the produto_preco ID on both sides.
	 */
	protected boolean AjustarProdutoPreco(Integer tabela, Float pValor, Float pLucro, Integer pUsuarioId) {
		try{
			if(!TestConexao()){
				if(!Conectar()){
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}

			TJSONObject object = new TJSONObject();
			object.addPairs(new String("valor"), new TJSONNumber(pValor.floatValue()));
			object.addPairs(new String("lucro"), new TJSONNumber(pLucro.floatValue()));
			// Sends {valor, lucro} as an update of the PRODUTO_PRECO row where ID equals tabela,
			// on behalf of pUsuarioId.
			DSProxy.TfOtr_ServerMethodsUnit.UpdateUserSessionReturns ret = RestMethods.UpdateUserSession("PRODUTO_PRECO", "ID", tabela.toString(), object, pUsuarioId);
			if(ret.returnValue){
				ContentValues values = new ContentValues();
				values.put("valor", pValor);
				values.put("lucro", pLucro);
				// The local row is matched by _id, which must hold the same value as the server ID
				// for the mirror to hit the right row.
				bd.update("produto_preco", values, "_id = ?", new String[]{tabela.toString()});
				
			}else{
				SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_ajustar_valor_venda,ret.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
				return false;
			}
	
		}catch(Exception ex){
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_ajustar_valor_venda, ex), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return false;
		}
		return true;
	}

	protected boolean AjustarEstoque(Integer pLocalId, Integer pProdutoId, Integer pEmpresaId, Float pQuantidade) {
		try{
			if(!TestConexao()){
				if(!Conectar()){
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}
			// Only the server stock is adjusted; no local table is touched, so local stock
			// reflects the change only after a later replication.
			DSProxy.TfOtr_ServerMethodsUnit.EstoqueAjusteReturns ret = RestMethods.EstoqueAjuste(pLocalId, pProdutoId, pEmpresaId, pQuantidade.floatValue());
			if(!ret.returnValue){
				SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_calcular_estoque,ret.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
				return false;
			}
			
		}catch(Exception ex){
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_calcular_estoque, ex), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return false;
		}
		return true;
	}

	protected void AjustarLocalEstoque(TJSONObject json) {
		try{
			if(!TestConexao()){
				if(!Conectar()){
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}
			
			DSProxy.TfOtr_ServerMethodsUnit.SetLocalizacaoReturns ret = RestMethods.SetLocalizacao(json);
			// Success is judged by an empty pErros, not by a return flag. Any error text is
			// rethrown so the catch records it under the stock location message.
			if(ret.pErros != null && !ret.pErros.equals("")){
				throw new Exception(ret.pErros);
			}
			
		}catch(Exception ex){
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_obter_local_estoque, ex), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
	}

	protected DSProxy.TfOtr_ServerMethodsUnit.AtualizacaoAutomaticaReturns getAtualizacao() {
		try{
			if(!TestConexao()){
				if(!Conectar()){
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}
			
			// The server decides on an update from the system id and whether this is a development
			// build. A false returnValue is recorded as a connection error and null is returned.
			DSProxy.TfOtr_ServerMethodsUnit.AtualizacaoAutomaticaReturns ret = RestMethods.AtualizacaoAutomatica(MobileApp.getInstance().getSistemaID(),FuncoesUteis.isVersaoDesenvolvimento());
						
			if(!ret.returnValue){
				SetErro(0, R.string.erro_conectar_servidores, ReplicadorStatus.ReplicadorStatusTipos.ERRO);
				return null;
			}
			return ret;
		}catch(Exception ex){
			Desconectar();
			SetErro(0, ex.getMessage(), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return null;
		}
	}

	protected void Imprimir(Integer pPedidoId, ReplicadorConfig.ReplicadorTipoImpressao pTipo, String pImpressora, Integer pNroVias) {
		DSProxy.TfOtr_ServerMethodsUnit.ImprimirNroViasReturns ret;
		try{
			if(!TestConexao()){
				if(!Conectar()){
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}
			
			TJSONObject object = new TJSONObject();
			object.addPairs(new String("pPedidoID"), new TJSONNumber(pPedidoId.intValue()));
			// The print type goes over the wire as its enum ordinal, so reordering
			// ReplicadorTipoImpressao constants changes what the server receives.
			object.addPairs(new String("pTipo"), new TJSONNumber(pTipo.ordinal()));
			object.addPairs(new String("pImpressora"), new TJSONString(pImpressora));
			// The copy count in the JSON is clamped to at least 1: null, 0 or -2 becomes 1, and 3
			// stays 3.
			object.addPairs(new String("pNroVias"), new TJSONNumber(pNroVias != null && pNroVias > 1 ? pNroVias : 1));
			Object retorno = null;
			// From here on pNroVias is at least 1, and that is the value passed to the server.
			pNroVias = (pNroVias == null || pNroVias < 1) ? 1 : pNroVias; 
			if(pNroVias < 1){
				retorno = RestMethods.Imprimir(pPedidoId, pImpressora, pTipo.ordinal());
			}else{
				retorno = RestMethods.ImprimirNroVias(pPedidoId, pImpressora, pTipo.ordinal(), pNroVias);
			}
			
			// The proxy result is told apart by its runtime class, and a false returnValue records
			// the server's pErros text.
			if(retorno.getClass() == DSProxy.TfOtr_ServerMethodsUnit.ImprimirNroViasReturns.class){
				ret = (DSProxy.TfOtr_ServerMethodsUnit.ImprimirNroViasReturns) retorno;
				if(!ret.returnValue){
					SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_conectar_servidores, ret.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
				}
			}
			if(retorno.getClass() == DSProxy.TfOtr_ServerMethodsUnit.ImprimirReturns.class){
				ret = (DSProxy.TfOtr_ServerMethodsUnit.ImprimirNroViasReturns) retorno;
				if(!ret.returnValue){
					SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_conectar_servidores, ret.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
				}
			}

		}catch(Exception ex){
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_conectar_servidores, ex), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
	}

	protected void ImprimirDocAuxiliar(Integer pPedidoId, String pImpressora) {
		DSProxy.TfOtr_ServerMethodsUnit.ImprimirDocAuxiliarReturns ret;
		try{
			if(!TestConexao()){
				if(!Conectar()){
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}
			
			TJSONObject object = new TJSONObject();
			object.addPairs(new String("pPedidoID"), new TJSONNumber(pPedidoId.intValue()));
			object.addPairs(new String("pImpressora"), new TJSONString(pImpressora));
			// Prints the auxiliary document for the order on the named printer. Server refusal is
			// recorded but not returned to the caller.
			ret = RestMethods.ImprimirDocAuxiliar(pPedidoId, pImpressora);
			if(!ret.returnValue){
				SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_conectar_servidores, ret.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			}
		}catch(Exception ex){
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_conectar_servidores, ex), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
	}

	protected void ImprimirLista(Integer pListaId, ReplicadorConfig.ReplicadorTipoImpressao pTipo, String pImpressora, Integer pNroVias) {
		DSProxy.TfOtr_ServerMethodsUnit.ImprimirListaReturns ret;
		try {
			if (!TestConexao()) {
				if (!Conectar()) {
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}

			// Unlike Imprimir, pNroVias is passed to the server as given, with no clamping or null
			// check.
			ret = RestMethods.ImprimirLista(pListaId, pImpressora, pTipo.ordinal(), pNroVias);
			if (!ret.returnValue) {
				SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_conectar_servidores, ret.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			}

		} catch (Exception ex) {
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_conectar_servidores, ex), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
	}

	protected TJSONObject ImprimirText(Integer idtable, Integer idlayout) {
		try{
			if(!TestConexao()){
				if(!Conectar()){
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}
			DSProxy.TfOtr_ServerMethodsUnit.ImprimirTextoByLayoutIdReturns ret;
			// The server renders the text of the record idtable with layout idlayout.
			ret = RestMethods.ImprimirTextoByLayoutId(idtable,idlayout);
			if(!ret.returnValue){
				SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_conectar_servidores, ret.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			}
			// pText is returned even when returnValue is false, after the error has been recorded.
			// A non-null result therefore does not by itself mean success.
			return ret.pText;
			
		}catch(Exception ex){
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_conectar_servidores, ex), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return null;
		}
	}

	protected TJSONObject CompartilharListaRepl(Integer pListaId, Integer pFotoId) {
		DSProxy.TfOtr_ServerMethodsUnit.CompartilharListaReturns ret;
		try {
			if (!TestConexao()) {
				if (!Conectar()) {
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}
			// Only the list id reaches the server; the text it returns is passed back, with the
			// same rule as ImprimirText when returnValue is false.
			ret = RestMethods.CompartilharListaEscolar(pListaId);
			if (!ret.returnValue) {
				SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_conectar_servidores, ret.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			}
			return ret.pText;

		} catch (Exception ex) {
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_conectar_servidores, ex), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return null;
		}
	}

	protected void EnviarEmail(final ControleReplicacaoEnviarEmail controleReplicacaoEnviarEmail){
		try{
			if(!TestConexao()){
				if(!Conectar()){
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}
			
			// Every attachment and message field comes from the controller. This return type names
			// its error field pErrors rather than pErros.
			DSProxy.TfOtr_ServerMethodsUnit.EnviarEmailReturns ret =RestMethods
					.enviarEmail(controleReplicacaoEnviarEmail.getEmailId(),
					controleReplicacaoEnviarEmail.getArquivo(),
					controleReplicacaoEnviarEmail.getNomeArquivo(),
					controleReplicacaoEnviarEmail.getEmailEnvio(),
					controleReplicacaoEnviarEmail.getTituloEmail(),
					controleReplicacaoEnviarEmail.getCorpoTexto());

			if(!ret.returnValue){
				SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_conectar_servidores, ret.pErrors), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			}	
			
		}catch(Exception ex){
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_conectar_servidores, ex), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
	}

	protected void NotaFiscalImediata(final ControleReplicacaoNotaFiscalImediata controleReplicacaoNotaFiscalImediata){
		try{
			if(!TestConexao()){
				if(!Conectar()){
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}

			// A lowered (baixado) order asks the server to generate the invoice, and an invoiced
			// (faturado) order fetches the existing one. If both flags are true, generation wins.
			// Any other status records an error without calling the server.
			if (controleReplicacaoNotaFiscalImediata.isPedidoBaixado()) {
				aplicarRetornoNotaFiscalImediata(controleReplicacaoNotaFiscalImediata, RestMethods.GeraNotaFiscalImediato(controleReplicacaoNotaFiscalImediata.getJSONInGeraNotaFiscalImediato()));
			} else if (controleReplicacaoNotaFiscalImediata.isPedidoFaturado()) {
				aplicarRetornoNotaFiscalImediata(controleReplicacaoNotaFiscalImediata, RestMethods.getNotaFiscalImediato(controleReplicacaoNotaFiscalImediata.getJSONIn()));
			} else {
				SetErro(0, "Status do pedido nao permite emissao de nota fiscal.", ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			}

		}catch(Exception ex){
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_conectar_servidores, ex), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
	}

	/**
	 * Adapts the generate call's return type to the shared handler. A null return is recorded as
	 * missing invoice data.
	 */
	private void aplicarRetornoNotaFiscalImediata(final ControleReplicacaoNotaFiscalImediata controleReplicacaoNotaFiscalImediata, DSProxy.TfOtr_ServerMethodsUnit.GeraNotaFiscalImediatoReturns ret) {
		if (ret == null) {
			SetErro(0, "Servidor nao retornou os dados da nota fiscal.", ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return;
		}
		aplicarRetornoNotaFiscalImediata(controleReplicacaoNotaFiscalImediata, ret.returnValue, ret.pXML, ret.pPDF, ret.pErros);
	}

	/**
	 * Same adaptation for the fetch call's return type, which has the same fields under a
	 * different class.
	 */
	private void aplicarRetornoNotaFiscalImediata(final ControleReplicacaoNotaFiscalImediata controleReplicacaoNotaFiscalImediata, DSProxy.TfOtr_ServerMethodsUnit.getNotaFiscalImediatoReturns ret) {
		if (ret == null) {
			SetErro(0, "Servidor nao retornou os dados da nota fiscal.", ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return;
		}
		aplicarRetornoNotaFiscalImediata(controleReplicacaoNotaFiscalImediata, ret.returnValue, ret.pXML, ret.pPDF, ret.pErros);
	}

	/**
	 * XML, PDF and error text are stored on the controller before any check, so the caller sees
	 * them even when an error is recorded. The checks stop at the first failure: server refusal,
	 * then error text, then missing XML (non-PDF emission) or empty PDF (PDF emission).
	 */
	private void aplicarRetornoNotaFiscalImediata(final ControleReplicacaoNotaFiscalImediata controleReplicacaoNotaFiscalImediata, boolean isRetorno, String pXML, TStream pPDF, String pErros) {
		controleReplicacaoNotaFiscalImediata.setXML(pXML);
		controleReplicacaoNotaFiscalImediata.setPDF(pPDF);
		controleReplicacaoNotaFiscalImediata.setErros(pErros);

		if (!isRetorno) {
			// Falls back to a generic message when the server refused without explaining why.
			SetErro(0, isNullOrBlank(pErros) ? "Erro ao emitir nota fiscal." : pErros, ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return;
		}

		if (!isNullOrBlank(pErros)) {
			SetErro(0, pErros, ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return;
		}

		if (!controleReplicacaoNotaFiscalImediata.isTipoEmissaoPDF() && isNullOrBlank(pXML)) {
			SetErro(0, "XML da nota fiscal nao foi retornado pelo servidor.", ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return;
		}

		// A stream with zero available bytes counts as missing, just like a null stream.
		if (controleReplicacaoNotaFiscalImediata.isTipoEmissaoPDF() && (pPDF == null || pPDF.available() <= 0)) {
			SetErro(0, "PDF da nota fiscal nao foi retornado pelo servidor.", ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
	}

	private boolean isNullOrBlank(String value) {
		// Whitespace-only text such as "  " counts as blank.
		return value == null || value.trim().isEmpty();
	}
	
	protected DSProxy.TfOtr_ServerMethodsUnit.UpdateAgendaReturns UpdateAgenda(int pWhereKeyValue, String pWhereKeyName, String pTableName, int pEmpresaId) {
		try{
			if(!TestConexao()){
				if(!Conectar()){
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}
			// The connection prologue guards the agenda update; any failure returns null after
			// recording the exception message.
			return ExecuteUpdateAgenda(pWhereKeyValue, pWhereKeyName, pTableName, pEmpresaId);
		}catch(Exception ex){
			Desconectar();
			SetErro(0, ex.getMessage(), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
			return null;
		}
	}

	/**
	 * Uploads each photo as base64 JPEG at quality 50 and adopts the id the server assigns. Each
	 * photo is committed locally in its own transaction. A server refusal or exception stops the
	 * loop, but photos already processed stay committed.
	 */
	protected void SendFotos(ControleReplicacaoProdutoCameraImagem controleProdutoCameraImagem) {
		try{
			if(!TestConexao()){
				if(!Conectar()){
					Desconectar();
					throw new ExceptionRes(R.string.impossivel_conectar);
				}
			}
			DSProxy.TfOtr_ServerMethodsUnit.ProdutoImagemCameraReturns ret;
			for (ControleReplicacaoProdutoCameraImagem.Foto foto : controleProdutoCameraImagem.getFotos()) {
				TJSONObject json = new TJSONObject();
				json.addPairs("image", FuncoesUteis.getBitmapBase64(foto.getPath(), Bitmap.CompressFormat.JPEG,50));
				ret = RestMethods.ProdutoImagemCamera(controleProdutoCameraImagem.getProdutoId(), json);
				if(!ret.returnValue){
					SetErro(0, FuncoesUteis.formatDoisPontos(R.string.erro_conectar_servidores, ret.pErros), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
					return;
				}
				int imagemId = ret.pImagemId;
				bd.StartTransaction();
				try {
					// A null lookup means no local produto_imagem row has the server id yet, so
					// the local row is renumbered to it. Otherwise the server id already exists
					// locally and the temporary row is deleted.
					if(bd.getLoockup(String.valueOf(imagemId), "produto_imagem", "_id", "_id", "") == null){
						bd.execRawSQL("update produto_imagem set _id = "+ imagemId +" where _id = " + foto.getId());
					}else{
						bd.execRawSQL("delete from produto_imagem where _id = " + foto.getId());
					}
					// Clears pending change entries for both ids so the photo is not sent again.
					// For example, local id 5 and server id 120 remove produto_imagem changes for
					// pk 5 and 120.
					bd.delete("change", "pk_value in (?, ?) and table_name = ?", new String[]{String.valueOf(foto.getId()), String.valueOf(imagemId), "produto_imagem"});
					bd.CommitTransaction();
				} catch (Exception ex) {
					bd.RollbackTransaction();
					// The local transaction is rolled back and the exception is rethrown, so the
					// outer catch disconnects and records it.
					throw ex;
				}
			}
		}catch(Exception ex){
			Desconectar();
			SetErro(0, FuncoesUteis.formatErro(R.string.erro_conectar_servidores, ex), ReplicadorStatus.ReplicadorStatusTipos.ERRO);
		}
	}
	
	/**
	 * mCnpjCpfEmBranco is set before the base call so the base logic sees the current parameter
	 * value. The server check then runs only for the pedido table with a positive ficha number. A
	 * non-numeric pNroFicha throws NumberFormatException and aborts the send.
	 */
	@Override
	protected void CasosEspeciaisEnvioBefore(Integer pId, String pTabela, String pEmpresa, String pNroFicha, String pVendedor, String pCliente, String pFKPED) throws Exception {
		mCnpjCpfEmBranco = Parametros.getInstace().getCpfCnpjNulo();
		
		super.CasosEspeciaisEnvioBefore(pId, pTabela, pEmpresa, pNroFicha, pVendedor, pCliente, pFKPED);
		
		boolean isPedido = pTabela.trim().equalsIgnoreCase("pedido");
		if(isPedido && pNroFicha != null && Integer.valueOf(pNroFicha) > 0)
			VerificaPedidoEmAberto(pEmpresa, pNroFicha);
	}

	protected void VerificaPedidoEmAberto(String pEmpresaId, String pNroFicha) throws Exception {
		// Server refusal and an empty result both throw, aborting the send. Only the first
		// returned row is examined.
		DSProxy.TfOtr_ServerMethodsUnit.GetRegistrosReturns ret = GetRegistros("pedido", pEmpresaId, pNroFicha); //BUSCAR PEDIDO NO BACKOFFICE
		if(!ret.returnValue)
			throw new Exception(ret.pErros);
		
		if(ret.pResult.size() == 0)
			throw new ExceptionRes(R.string.pedido_nao_encontrado); 
		
		TJSONObject json = (TJSONObject) ret.pResult.get(0);
		Integer pedidoStatus =  json.getInt("STATUS");
		
		// TESTAR SE PEDIDO FOI ENVIADO PARA CONFERENCIA
		if( !(pedidoStatus == TiposComum.PedidoStatus.DIGITACAO.ordinal() || 
			pedidoStatus == TiposComum.PedidoStatus.ABERTO.ordinal() || 
			isPedidoConferencia(pNroFicha, json)) ){
			
			// Any status other than DIGITACAO or ABERTO, unless the order is in the conference
			// case, marks the ficha as closed. The ficha number is used as the error code, and
			// throwing stops the send.
			SetErro(Integer.parseInt(pNroFicha), "Pedido Fechado", ReplicadorStatus.ReplicadorStatusTipos.PEDIDO_NRO_FICHA_FECHADO);
			throw new Exception(ControlePedidoVendaFechado.getMensagem());
		}
	}
	private boolean isPedidoConferencia(String pedidoId, TJSONObject json) throws Exception{
		
		BaseDados database = BaseDados.getInstance();
		// The local situacao is looked up by using the ficha number as pedido _id. With no local
		// value the order is not treated as in conference.
		String sitBanco = database.getLoockup(pedidoId, "pedido", "_id", "situacao", null);
		if(sitBanco == null){
			return false;
		}
		// Both situations are turned into enum constants by ordinal. An out-of-range value throws
		// ArrayIndexOutOfBoundsException, which reaches VerificaPedidoEmAberto's caller.
		TiposPedido.PedidoSituacao situacaoServer = TiposPedido.PedidoSituacao.values()[json.getInt("SITUACAO")];
		TiposPedido.PedidoSituacao situacaoLocal = TiposPedido.PedidoSituacao.values()[Integer.valueOf(sitBanco)];
		// True only when the server still has NAO_CONFERIDO and the local copy is CONFERIDO, i.e.
		// the order was checked on the device but not yet on the server.
		return (situacaoServer == TiposPedido.PedidoSituacao.NAO_CONFERIDO && situacaoLocal == TiposPedido.PedidoSituacao.CONFERIDO);
		
	}
}
