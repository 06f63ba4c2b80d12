// Stands in for the DataSnap client proxy (Embarcadero's generated com.embarcadero.javaandroid.DSProxy)
// together with the back-office server behind it: each TfOtr_ServerMethodsUnit method runs in process
// against the server stand-in's database (retaguarda.ServidorRetaguarda) and refuses the call, as a
// refused connection, unless that server was started on the host and port given here.
package com.embarcadero.javaandroid;

import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retaguarda.ServidorRetaguarda;

public class DSProxy {

	public static class TfOtr_ServerMethodsUnit {
		/** PedidoStatus.FATURADO as the server stores it (its ordinal). */
		private static final int PEDIDO_STATUS_FATURADO = 3;
		private static final int TIPO_EMISSAO_PDF = 1;

		private final DSRESTConnection mConexao;

		public TfOtr_ServerMethodsUnit(DSRESTConnection pConexao) {
			mConexao = pConexao;
		}

		private Connection conexao() throws ConnectException {
			if (!ServidorRetaguarda.isAtivo(mConexao.getHost(), mConexao.getPort()))
				throw new ConnectException("Connection refused: " + mConexao.getHost() + ":" + mConexao.getPort());
			return ServidorRetaguarda.getConexao();
		}

		public String EchoString(String pValor) throws Exception {
			conexao();
			return pValor;
		}

		public GetConfiguracaoDispositivoReturns GetConfiguracaoDispositivo(String pToken) throws Exception {
			GetConfiguracaoDispositivoReturns ret = new GetConfiguracaoDispositivoReturns();
			TJSONArray vDispositivo = consultar(conexao(), "select SERVIDOR_ID_CLIENTE, CONFIGURACAO_MOBILE from DISPOSITIVO where TOKEN = ?", pToken);
			if (vDispositivo.size() == 0) {
				ret.pErros = "Dispositivo não cadastrado no servidor: " + pToken;
				return ret;
			}
			ret.pResult = vDispositivo.getJSONObject(0);
			ret.returnValue = true;
			return ret;
		}

		public EnviarRegistroReturns EnviarRegistro(String pTabela, Integer pId, TJSONObject pRegistro) throws Exception {
			Connection c = conexao();
			EnviarRegistroReturns ret = new EnviarRegistroReturns();
			Set<String> vColunas = colunas(c, pTabela);
			if (vColunas.isEmpty()) {
				ret.pErros = "Tabela " + pTabela + " não existe no retaguarda";
				return ret;
			}
			if (pRegistro == null) {
				executar(c, "delete from " + pTabela + " where ID = ?", pId);
			} else {
				List<String> vNomes = new ArrayList<>();
				List<Object> vValores = new ArrayList<>();
				vNomes.add("ID");
				vValores.add(pId);
				for (Iterator<String> it = pRegistro.asJSONObject().keys(); it.hasNext(); ) {
					String vChave = it.next();
					if (!vChave.equals("_id") && vColunas.contains(vChave.toUpperCase())) {
						vNomes.add(vChave.toUpperCase());
						vValores.add(valor(pRegistro, vChave));
					}
				}
				executar(c, "merge into " + pTabela + " (" + String.join(", ", vNomes) + ") key (ID) values ("
						+ "?, ".repeat(vNomes.size() - 1) + "?)", vValores.toArray());
			}
			ret.returnValue = true;
			return ret;
		}

		public RecalcularPedidoReturns RecalcularPedido(Integer pPedidoId) throws Exception {
			RecalcularPedidoReturns ret = new RecalcularPedidoReturns();
			ret.returnValue = executar(conexao(), "update PEDIDO set TOTAL = (select coalesce(sum(TOTAL), 0) from PEDIDO_ITEM where FK_PEDIDO = ?) where ID = ?", pPedidoId, pPedidoId) > 0;
			if (!ret.returnValue)
				ret.pErros = "Pedido " + pPedidoId + " não encontrado no retaguarda";
			return ret;
		}

		public GetRegistrosReturns GetRegistros(String pTabela, String pEmpresaId, String pNroFicha) throws Exception {
			GetRegistrosReturns ret = new GetRegistrosReturns();
			ret.pResult = consultar(conexao(), "select * from " + pTabela + " where FK_EMPRESA = ? and NRO_FICHA = ?", pEmpresaId, pNroFicha);
			ret.returnValue = true;
			return ret;
		}

		public GetRegistrosReturns GetRegistrosSQL(String pSQL) throws Exception {
			Connection c = conexao();
			GetRegistrosReturns ret = new GetRegistrosReturns();
			try {
				ret.pResult = consultar(c, pSQL);
				ret.returnValue = true;
			} catch (SQLException e) {
				ret.pErros = e.getMessage();
			}
			return ret;
		}

		public AbrirFichaDadosPadraoReturns AbrirFichaDadosPadrao(Integer pFicha, Integer pSerie, Integer pFKPED, Integer pVendedorId, Integer pClienteId, Integer pTerminal, String pStrResult) throws Exception {
			Connection c = conexao();
			AbrirFichaDadosPadraoReturns ret = new AbrirFichaDadosPadraoReturns();
			TJSONArray vPedido = (pFKPED != null && pFKPED > 0)
					? consultar(c, "select * from PEDIDO where ID = ?", pFKPED)
					: consultar(c, "select * from PEDIDO where NRO_FICHA = ?", String.valueOf(pFicha));
			if (vPedido.size() == 0) {
				int vId = proximoId(c, "PEDIDO");
				executar(c, "insert into PEDIDO (ID, NRO_FICHA, FK_VENDEDOR, FK_CADASTRO, FK_TERMINAL) values (?, ?, ?, ?, ?)", vId, String.valueOf(pFicha), pVendedorId, pClienteId, pTerminal);
				vPedido = consultar(c, "select * from PEDIDO where ID = ?", vId);
			}
			ret.pResult = vPedido.getJSONObject(0);
			ret.returnValue = true;
			return ret;
		}

		public AbrirPedidoReturns AbrirPedido(Integer pPedidoId) throws Exception {
			Connection c = conexao();
			AbrirPedidoReturns ret = new AbrirPedidoReturns();
			TJSONArray vPedido = consultar(c, "select * from PEDIDO where ID = ?", pPedidoId);
			if (vPedido.size() == 0) {
				ret.pErros = "Pedido " + pPedidoId + " não encontrado no retaguarda";
				return ret;
			}
			ret.pPedido = vPedido.getJSONObject(0);
			ret.pItens = consultar(c, "select * from PEDIDO_ITEM where FK_PEDIDO = ? order by ID", pPedidoId);
			ret.returnValue = true;
			return ret;
		}

		public UpdateAgendaReturns UpdateAgenda(int pWhereKeyValue, String pWhereKeyName, String pTableName, int pEmpresaId) throws Exception {
			Connection c = conexao();
			UpdateAgendaReturns ret = new UpdateAgendaReturns();
			if (consultar(c, "select 1 from " + pTableName + " where " + pWhereKeyName + " = ?", pWhereKeyValue).size() == 0) {
				ret.pErros = "Registro " + pWhereKeyValue + " não encontrado em " + pTableName;
				return ret;
			}
			executar(c, "insert into AGENDA_ATUALIZACAO (TABELA, CAMPO_CHAVE, VALOR_CHAVE, FK_EMPRESA) values (?, ?, ?, ?)", pTableName, pWhereKeyName, pWhereKeyValue, pEmpresaId);
			ret.returnValue = true;
			return ret;
		}

		public UpdateUserSessionReturns UpdateUserSession(String pTabela, String pCampoChave, String pValorChave, TJSONObject pDados, Integer pUsuarioId) throws Exception {
			UpdateUserSessionReturns ret = new UpdateUserSessionReturns();
			List<Object> vValores = new ArrayList<>();
			StringBuilder vSet = new StringBuilder();
			for (Iterator<String> it = pDados.asJSONObject().keys(); it.hasNext(); ) {
				String vChave = it.next();
				vSet.append(vSet.length() == 0 ? "" : ", ").append(vChave).append(" = ?");
				vValores.add(valor(pDados, vChave));
			}
			vValores.add(pValorChave);
			ret.returnValue = executar(conexao(), "update " + pTabela + " set " + vSet + " where " + pCampoChave + " = ?", vValores.toArray()) > 0;
			if (!ret.returnValue)
				ret.pErros = "Registro " + pValorChave + " não encontrado em " + pTabela;
			return ret;
		}

		public EstoqueAjusteReturns EstoqueAjuste(Integer pLocalId, Integer pProdutoId, Integer pEmpresaId, float pQuantidade) throws Exception {
			Connection c = conexao();
			EstoqueAjusteReturns ret = new EstoqueAjusteReturns();
			if (consultar(c, "select ID from PRODUTO where ID = ?", pProdutoId).size() == 0) {
				ret.pErros = "Produto " + pProdutoId + " não cadastrado no retaguarda";
				return ret;
			}
			executar(c, "merge into PRODUTO_ESTOQUE (FK_EMPRESA, FK_PRODUTO, FK_LOCAL, SALDO) key (FK_EMPRESA, FK_PRODUTO, FK_LOCAL) values (?, ?, ?, ?)", pEmpresaId, pProdutoId, pLocalId, pQuantidade);
			ret.returnValue = true;
			return ret;
		}

		public SetLocalizacaoReturns SetLocalizacao(TJSONObject pJson) throws Exception {
			SetLocalizacaoReturns ret = new SetLocalizacaoReturns();
			ret.returnValue = executar(conexao(), "update PRODUTO_ESTOQUE set LOCAL_ESTOQUE = ? where FK_EMPRESA = ? and FK_PRODUTO = ?",
					pJson.getString("LOCAL_ESTOQUE"), pJson.getInt("FK_EMPRESA"), pJson.getInt("FK_PRODUTO")) > 0;
			if (!ret.returnValue)
				ret.pErros = "Estoque do produto " + pJson.getInt("FK_PRODUTO") + " não encontrado no retaguarda";
			return ret;
		}

		public AtualizacaoAutomaticaReturns AtualizacaoAutomatica(int pSistemaId, boolean pDesenvolvimento) throws Exception {
			AtualizacaoAutomaticaReturns ret = new AtualizacaoAutomaticaReturns();
			TJSONArray vAtualizacao = consultar(conexao(), "select BUILD, URL from ATUALIZACAO where SISTEMA_ID = ? and DESENVOLVIMENTO = ? order by BUILD desc", pSistemaId, pDesenvolvimento);
			if (vAtualizacao.size() == 0) {
				ret.pErros = "Nenhuma versão publicada para o sistema " + pSistemaId;
				return ret;
			}
			ret.pBuild = vAtualizacao.getJSONObject(0).getInt("BUILD");
			ret.pUrl = vAtualizacao.getJSONObject(0).getString("URL");
			ret.returnValue = true;
			return ret;
		}

		public ImprimirReturns Imprimir(Integer pPedidoId, String pImpressora, int pTipo) throws Exception {
			ImprimirReturns ret = new ImprimirReturns();
			ret.pErros = imprimir(conexao(), "PEDIDO", "PEDIDO", pPedidoId, pImpressora, pTipo, 1);
			ret.returnValue = ret.pErros == null;
			return ret;
		}

		public ImprimirNroViasReturns ImprimirNroVias(Integer pPedidoId, String pImpressora, int pTipo, Integer pNroVias) throws Exception {
			ImprimirNroViasReturns ret = new ImprimirNroViasReturns();
			ret.pErros = imprimir(conexao(), "PEDIDO", "PEDIDO", pPedidoId, pImpressora, pTipo, pNroVias);
			ret.returnValue = ret.pErros == null;
			return ret;
		}

		public ImprimirDocAuxiliarReturns ImprimirDocAuxiliar(Integer pPedidoId, String pImpressora) throws Exception {
			ImprimirDocAuxiliarReturns ret = new ImprimirDocAuxiliarReturns();
			ret.pErros = imprimir(conexao(), "DOC_AUXILIAR", "PEDIDO", pPedidoId, pImpressora, null, 1);
			ret.returnValue = ret.pErros == null;
			return ret;
		}

		public ImprimirListaReturns ImprimirLista(Integer pListaId, String pImpressora, int pTipo, Integer pNroVias) throws Exception {
			ImprimirListaReturns ret = new ImprimirListaReturns();
			ret.pErros = imprimir(conexao(), "LISTA", "PRODUTO_LISTA", pListaId, pImpressora, pTipo, pNroVias);
			ret.returnValue = ret.pErros == null;
			return ret;
		}

		public ImprimirTextoByLayoutIdReturns ImprimirTextoByLayoutId(Integer pId, Integer pLayoutId) throws Exception {
			Connection c = conexao();
			ImprimirTextoByLayoutIdReturns ret = new ImprimirTextoByLayoutIdReturns();
			TJSONArray vLayout = consultar(c, "select TEXTO from LAYOUT_IMPRESSAO where ID = ?", pLayoutId);
			if (vLayout.size() == 0) {
				ret.pErros = "Layout " + pLayoutId + " não encontrado no retaguarda";
				return ret;
			}
			executar(c, "insert into IMPRESSAO (DOCUMENTO, FK_DOCUMENTO, NRO_VIAS) values (?, ?, 1)", "LAYOUT_" + pLayoutId, pId);
			ret.pText = new TJSONObject().addPairs("TEXTO", vLayout.getJSONObject(0).getString("TEXTO").replace("{ID}", String.valueOf(pId)));
			ret.returnValue = true;
			return ret;
		}

		public CompartilharListaReturns CompartilharListaEscolar(Integer pListaId) throws Exception {
			Connection c = conexao();
			CompartilharListaReturns ret = new CompartilharListaReturns();
			TJSONArray vLista = consultar(c, "select DESCRICAO from PRODUTO_LISTA where ID = ?", pListaId);
			if (vLista.size() == 0) {
				ret.pErros = "Lista " + pListaId + " não encontrada no retaguarda";
				return ret;
			}
			StringBuilder vTexto = new StringBuilder(vLista.getJSONObject(0).getString("DESCRICAO"));
			TJSONArray vItens = consultar(c, "select i.QUANTIDADE, p.DESCRICAO from PRODUTO_LISTA_ITEM i join PRODUTO p on p.ID = i.FK_PRODUTO where i.FK_PRODUTO_LISTA = ? order by i.ID", pListaId);
			for (int i = 0; i < vItens.size(); i++)
				vTexto.append('\n').append(vItens.getJSONObject(i).getDouble("QUANTIDADE")).append(" x ").append(vItens.getJSONObject(i).getString("DESCRICAO"));
			ret.pText = new TJSONObject().addPairs("ID", pListaId).addPairs("TEXTO", vTexto.toString());
			ret.returnValue = true;
			return ret;
		}

		public EnviarEmailReturns enviarEmail(Integer pEmailId, TStream pArquivo, String pNomeArquivo, String pEmailEnvio, String pTitulo, String pCorpo) throws Exception {
			Connection c = conexao();
			EnviarEmailReturns ret = new EnviarEmailReturns();
			if (consultar(c, "select ID from EMAIL_CONTA where ID = ?", pEmailId).size() == 0)
				ret.pErrors = "Conta de e-mail " + pEmailId + " não cadastrada no retaguarda";
			else if (pEmailEnvio == null || pEmailEnvio.trim().isEmpty())
				ret.pErrors = "Destinatário do e-mail não informado";
			else
				registrarEmail(c, pEmailId, pEmailEnvio, pTitulo, pCorpo, pNomeArquivo, bytes(pArquivo));
			ret.returnValue = ret.pErrors == null;
			return ret;
		}

		public GeraNotaFiscalImediatoReturns GeraNotaFiscalImediato(TJSONObject pJson) throws Exception {
			Connection c = conexao();
			executar(c, "insert into NOTA_FISCAL_REQUISICAO (METODO, REQUISICAO) values (?, ?)", "GeraNotaFiscalImediato", pJson.toString());
			GeraNotaFiscalImediatoReturns ret = new GeraNotaFiscalImediatoReturns();
			Integer vPedidoId = pJson.getInt("ID_PEDIDO");
			TJSONArray vPedido = consultar(c, "select TOTAL from PEDIDO where ID = ?", vPedidoId);
			if (vPedido.size() == 0) {
				ret.pErros = "Pedido " + vPedidoId + " não encontrado no retaguarda";
				return ret;
			}
			int vNotaId = proximoId(c, "NOTA_FISCAL");
			ret.pXML = "<NFe><infNFe Id=\"" + vNotaId + "\"><ide><mod>" + pJson.getInt("MODELO") + "</mod><nNF>" + vNotaId
					+ "</nNF></ide><dest><CPFCNPJ>" + pJson.getString("CPFCNPJ") + "</CPFCNPJ></dest><total><vNF>"
					+ vPedido.getJSONObject(0).getDouble("TOTAL") + "</vNF></total><pedido>" + vPedidoId + "</pedido></infNFe></NFe>";
			executar(c, "insert into NOTA_FISCAL (ID, FK_PEDIDO, MODELO, CPFCNPJ, XML) values (?, ?, ?, ?, ?)", vNotaId, vPedidoId, pJson.getInt("MODELO"), pJson.getString("CPFCNPJ"), ret.pXML);
			executar(c, "update PEDIDO set STATUS = ? where ID = ?", PEDIDO_STATUS_FATURADO, vPedidoId);
			ret.pPDF = pdf(pJson, ret.pXML);
			enviarNotaPorEmail(c, pJson, vPedidoId, ret.pXML);
			ret.returnValue = true;
			return ret;
		}

		public getNotaFiscalImediatoReturns getNotaFiscalImediato(TJSONObject pJson) throws Exception {
			Connection c = conexao();
			executar(c, "insert into NOTA_FISCAL_REQUISICAO (METODO, REQUISICAO) values (?, ?)", "getNotaFiscalImediato", pJson.toString());
			getNotaFiscalImediatoReturns ret = new getNotaFiscalImediatoReturns();
			Integer vPedidoId = pJson.getInt("ID_PEDIDO");
			TJSONArray vNota = consultar(c, "select XML from NOTA_FISCAL where FK_PEDIDO = ? order by ID desc", vPedidoId);
			if (vNota.size() == 0) {
				ret.pErros = "Nota fiscal do pedido " + vPedidoId + " não encontrada no retaguarda";
				return ret;
			}
			ret.pXML = vNota.getJSONObject(0).getString("XML");
			ret.pPDF = pdf(pJson, ret.pXML);
			enviarNotaPorEmail(c, pJson, vPedidoId, ret.pXML);
			ret.returnValue = true;
			return ret;
		}

		public ProdutoImagemCameraReturns ProdutoImagemCamera(Integer pProdutoId, TJSONObject pJson) throws Exception {
			Connection c = conexao();
			ProdutoImagemCameraReturns ret = new ProdutoImagemCameraReturns();
			String vImagem = pJson.getString("image");
			if (consultar(c, "select ID from PRODUTO where ID = ?", pProdutoId).size() == 0) {
				ret.pErros = "Produto " + pProdutoId + " não cadastrado no retaguarda";
			} else if (vImagem == null || vImagem.isEmpty()) {
				ret.pErros = "Imagem não informada";
			} else {
				ret.pImagemId = proximoId(c, "PRODUTO_IMAGEM");
				executar(c, "insert into PRODUTO_IMAGEM (ID, FK_PRODUTO, IMAGEM) values (?, ?, ?)", ret.pImagemId, pProdutoId, vImagem);
				ret.returnValue = true;
			}
			return ret;
		}

		/** The printout is recorded in IMPRESSAO when the document exists; otherwise the error is answered. */
		private String imprimir(Connection c, String pDocumento, String pTabela, Integer pId, String pImpressora, Integer pTipo, Integer pNroVias) throws Exception {
			if (consultar(c, "select ID from " + pTabela + " where ID = ?", pId).size() == 0)
				return pTabela + " " + pId + " não encontrado no retaguarda";
			executar(c, "insert into IMPRESSAO (DOCUMENTO, FK_DOCUMENTO, IMPRESSORA, TIPO_IMPRESSAO, NRO_VIAS) values (?, ?, ?, ?, ?)", pDocumento, pId, pImpressora, pTipo, pNroVias);
			return null;
		}

		/** The DANFE is rendered from the note's XML when the request asks for PDF emission; no XML gives an empty PDF. */
		private static TStream pdf(TJSONObject pJson, String pXML) throws Exception {
			if (pJson.getInt("TIPO_EMISSAO") != TIPO_EMISSAO_PDF)
				return null;
			return new TStream(pXML == null ? new byte[0] : ("%PDF-1.4\n% DANFE\n" + pXML + "\n%%EOF").getBytes(StandardCharsets.UTF_8));
		}

		private static void enviarNotaPorEmail(Connection c, TJSONObject pJson, Integer pPedidoId, String pXML) throws Exception {
			String vEmail = pJson.asJSONObject().has("EMAIL") ? pJson.getString("EMAIL") : null;
			if (vEmail != null && !vEmail.trim().isEmpty())
				registrarEmail(c, null, vEmail, "Nota fiscal do pedido " + pPedidoId, "Segue a nota fiscal do pedido " + pPedidoId + ".",
						"nfe-" + pPedidoId + ".xml", pXML == null ? null : pXML.getBytes(StandardCharsets.UTF_8));
		}

		private static void registrarEmail(Connection c, Integer pContaId, String pDestinatario, String pAssunto, String pCorpo, String pNomeArquivo, byte[] pArquivo) throws SQLException {
			executar(c, "insert into EMAIL_ENVIADO (FK_EMAIL_CONTA, DESTINATARIO, ASSUNTO, CORPO, NOME_ARQUIVO, ARQUIVO) values (?, ?, ?, ?, ?, ?)",
					pContaId, pDestinatario, pAssunto, pCorpo, pNomeArquivo, pArquivo);
		}

		private static byte[] bytes(TStream pStream) {
			if (pStream == null)
				return null;
			byte[] vBytes = new byte[pStream.available()];
			pStream.mark(0);
			pStream.read(vBytes, 0, vBytes.length);
			pStream.reset();
			return vBytes;
		}

		private static Object valor(TJSONObject pJson, String pChave) {
			Object vValor = pJson.asJSONObject().opt(pChave);
			return vValor == JSONObject.NULL ? null : vValor;
		}

		private static int proximoId(Connection c, String pTabela) throws SQLException {
			ResultSet rs = c.createStatement().executeQuery("select coalesce(max(ID), 0) + 1 from " + pTabela);
			rs.next();
			return rs.getInt(1);
		}

		private static Set<String> colunas(Connection c, String pTabela) throws SQLException {
			Set<String> vColunas = new HashSet<>();
			ResultSet rs = c.getMetaData().getColumns(null, "PUBLIC", pTabela.toUpperCase(), null);
			while (rs.next())
				vColunas.add(rs.getString("COLUMN_NAME"));
			return vColunas;
		}

		private static int executar(Connection c, String pSQL, Object... pArgs) throws SQLException {
			PreparedStatement ps = c.prepareStatement(pSQL);
			for (int i = 0; i < pArgs.length; i++)
				ps.setObject(i + 1, pArgs[i]);
			return ps.executeUpdate();
		}

		private static TJSONArray consultar(Connection c, String pSQL, Object... pArgs) throws SQLException, JSONException {
			PreparedStatement ps = c.prepareStatement(pSQL);
			for (int i = 0; i < pArgs.length; i++)
				ps.setObject(i + 1, pArgs[i]);
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData vMeta = rs.getMetaData();
			TJSONArray vLinhas = new TJSONArray();
			while (rs.next()) {
				TJSONObject vLinha = new TJSONObject();
				for (int i = 1; i <= vMeta.getColumnCount(); i++) {
					Object vValor = rs.getObject(i);
					vLinha.asJSONObject().putOpt(vMeta.getColumnLabel(i), vValor instanceof Clob ? rs.getString(i)
							: vValor instanceof Number || vValor instanceof Boolean || vValor == null ? vValor : vValor.toString());
				}
				vLinhas.add(vLinha);
			}
			return vLinhas;
		}

		public static class GetConfiguracaoDispositivoReturns {
			public boolean returnValue;
			public String pErros;
			public TJSONObject pResult;
		}

		public static class EnviarRegistroReturns {
			public boolean returnValue;
			public String pErros;
		}

		public static class RecalcularPedidoReturns {
			public boolean returnValue;
			public String pErros;
		}

		public static class GetRegistrosReturns {
			public boolean returnValue;
			public String pErros;
			public TJSONArray pResult;
		}

		public static class AbrirFichaDadosPadraoReturns {
			public boolean returnValue;
			public String pErros;
			public TJSONObject pResult;
		}

		public static class AbrirPedidoReturns {
			public boolean returnValue;
			public String pErros;
			public TJSONObject pPedido;
			public TJSONArray pItens;
		}

		public static class UpdateAgendaReturns {
			public boolean returnValue;
			public String pErros;
		}

		public static class UpdateUserSessionReturns {
			public boolean returnValue;
			public String pErros;
		}

		public static class EstoqueAjusteReturns {
			public boolean returnValue;
			public String pErros;
		}

		public static class SetLocalizacaoReturns {
			public boolean returnValue;
			public String pErros;
		}

		public static class AtualizacaoAutomaticaReturns {
			public boolean returnValue;
			public String pErros;
			public Integer pBuild;
			public String pUrl;
		}

		public static class ImprimirReturns {
			public boolean returnValue;
			public String pErros;
		}

		public static class ImprimirNroViasReturns {
			public boolean returnValue;
			public String pErros;
		}

		public static class ImprimirDocAuxiliarReturns {
			public boolean returnValue;
			public String pErros;
		}

		public static class ImprimirListaReturns {
			public boolean returnValue;
			public String pErros;
		}

		public static class ImprimirTextoByLayoutIdReturns {
			public boolean returnValue;
			public String pErros;
			public TJSONObject pText;
		}

		public static class CompartilharListaReturns {
			public boolean returnValue;
			public String pErros;
			public TJSONObject pText;
		}

		public static class EnviarEmailReturns {
			public boolean returnValue;
			public String pErrors;
		}

		public static class GeraNotaFiscalImediatoReturns {
			public boolean returnValue;
			public String pXML;
			public TStream pPDF;
			public String pErros;
		}

		public static class getNotaFiscalImediatoReturns {
			public boolean returnValue;
			public String pXML;
			public TStream pPDF;
			public String pErros;
		}

		public static class ProdutoImagemCameraReturns {
			public boolean returnValue;
			public String pErros;
			public int pImagemId;
		}
	}
}
