// Stands in for the DataSnap client proxy (Embarcadero's generated com.embarcadero.javaandroid.DSProxy)
// together with the back-office server behind it: each TfOtr_ServerMethodsUnit method runs in process
// against the server stand-in's database (retaguarda.ServidorRetaguarda) and refuses the call, as a
// refused connection, unless that server was started on the host and port given here.
package com.embarcadero.javaandroid;

import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import retaguarda.ServidorRetaguarda;

public class DSProxy {

	public static class TfOtr_ServerMethodsUnit {
		private static final String EMAIL = "insert into EMAIL_ENVIADO (FK_EMAIL_CONTA, DESTINATARIO, ASSUNTO, CORPO, NOME_ARQUIVO, ARQUIVO) values (?, ?, ?, ?, ?, ?)";
		private final DSRESTConnection mConexao;

		public TfOtr_ServerMethodsUnit(DSRESTConnection pConexao) {
			mConexao = pConexao;
		}

		public String EchoString(String pValor) throws Exception {
			preparar("values 1");
			return pValor;
		}

		public GetConfiguracaoDispositivoReturns GetConfiguracaoDispositivo(String pToken) throws Exception {
			GetConfiguracaoDispositivoReturns ret = new GetConfiguracaoDispositivoReturns();
			ret.pResult = primeiro("select SERVIDOR_ID_CLIENTE, CONFIGURACAO_MOBILE from DISPOSITIVO where TOKEN = ?", pToken);
			return r(ret, ret.pResult == null ? "Dispositivo não cadastrado no servidor: " + pToken : null);
		}

		/** Stores a record (merged by ID, the columns the server table has), or deletes it when null. */
		public EnviarRegistroReturns EnviarRegistro(String pTabela, Integer pId, TJSONObject pRegistro) throws Exception {
			String vColunas = consultar("select COLUMN_NAME from INFORMATION_SCHEMA.COLUMNS where TABLE_SCHEMA = 'PUBLIC' and TABLE_NAME = ?", pTabela.toUpperCase()).toString();
			if (vColunas.equals("[]"))
				return r(new EnviarRegistroReturns(), naoExiste("Tabela " + pTabela));
			List<String> vNomes = new ArrayList<>(List.of("ID"));
			List<Object> vValores = new ArrayList<>(List.of(pId));
			for (Iterator<String> it = pRegistro == null ? List.<String>of().iterator() : pRegistro.asJSONObject().keys(); it.hasNext(); ) {
				String vChave = it.next();
				if (!vChave.equals("_id") && vColunas.contains(":\"" + vChave.toUpperCase() + "\"")) {
					vNomes.add(vChave.toUpperCase());
					vValores.add(pRegistro.asJSONObject().opt(vChave));
				}
			}
			executar(pRegistro == null ? "delete from " + pTabela + " where ID = ?"
					: "merge into " + pTabela + " (" + String.join(", ", vNomes) + ") key (ID) values (?" + ", ?".repeat(vNomes.size() - 1) + ")", vValores.toArray());
			return r(new EnviarRegistroReturns(), null);
		}

		public RecalcularPedidoReturns RecalcularPedido(Integer pPedidoId) throws Exception {
			return r(new RecalcularPedidoReturns(), alterar("PEDIDO " + pPedidoId, "update PEDIDO set TOTAL = (select coalesce(sum(TOTAL), 0) from PEDIDO_ITEM where FK_PEDIDO = ?) where ID = ?", pPedidoId, pPedidoId));
		}

		public GetRegistrosReturns GetRegistros(String pTabela, String pEmpresaId, String pNroFicha) throws Exception {
			GetRegistrosReturns ret = new GetRegistrosReturns();
			ret.pResult = consultar("select * from " + pTabela + " where FK_EMPRESA = ? and NRO_FICHA = ?", pEmpresaId, pNroFicha);
			return r(ret, null);
		}

		/**
		 * Runs the query as given, after one translation of the server's dialect: H2 cannot run a table
		 * function whose arguments name an outer query's column, so a scalar subquery
		 * `(select saldo from SP_GET_PRODUTO_SALDO(a, b))` becomes the scalar function PRODUTO_SALDO(a, b).
		 */
		public GetRegistrosReturns GetRegistrosSQL(String pSQL) throws Exception {
			GetRegistrosReturns ret = new GetRegistrosReturns();
			try {
				ret.pResult = consultar(pSQL.replaceAll("(?i)\\(\\s*select\\s+saldo\\s+from\\s+SP_GET_PRODUTO_SALDO\\s*(\\([^()]*\\))\\s*\\)", "PRODUTO_SALDO$1"));
				return r(ret, null);
			} catch (SQLException e) {
				return r(ret, e.getMessage());
			}
		}

		/**
		 * pSerie and pStrResult are not used here, whereas the generated proxy sends every
		 * argument on to the server method.
		 */
		public AbrirFichaDadosPadraoReturns AbrirFichaDadosPadrao(Integer pFicha, Integer pSerie, Integer pFKPED, Integer pVendedorId, Integer pClienteId, Integer pTerminal, String pStrResult) throws Exception {
			AbrirFichaDadosPadraoReturns ret = new AbrirFichaDadosPadraoReturns();
			ret.pResult = pFKPED != null && pFKPED > 0 ? primeiro("select * from PEDIDO where ID = ?", pFKPED)
					: primeiro("select * from PEDIDO where NRO_FICHA = ?", String.valueOf(pFicha));
			if (ret.pResult == null) {
				int vId = proximoId("PEDIDO");
				executar("insert into PEDIDO (ID, NRO_FICHA, FK_VENDEDOR, FK_CADASTRO, FK_TERMINAL) values (?, ?, ?, ?, ?)", vId, String.valueOf(pFicha), pVendedorId, pClienteId, pTerminal);
				ret.pResult = primeiro("select * from PEDIDO where ID = ?", vId);
			}
			return r(ret, null);
		}

		public AbrirPedidoReturns AbrirPedido(Integer pPedidoId) throws Exception {
			AbrirPedidoReturns ret = new AbrirPedidoReturns();
			ret.pPedido = primeiro("select * from PEDIDO where ID = ?", pPedidoId);
			ret.pItens = consultar("select * from PEDIDO_ITEM where FK_PEDIDO = ? order by ID", pPedidoId);
			return r(ret, ret.pPedido == null ? naoExiste("PEDIDO " + pPedidoId) : null);
		}

		public UpdateAgendaReturns UpdateAgenda(int pWhereKeyValue, String pWhereKeyName, String pTableName, int pEmpresaId) throws Exception {
			return r(new UpdateAgendaReturns(), seExiste(pTableName, pWhereKeyName, pWhereKeyValue,
					"insert into AGENDA_ATUALIZACAO (TABELA, CAMPO_CHAVE, VALOR_CHAVE, FK_EMPRESA) values (?, ?, ?, ?)", pTableName, pWhereKeyName, pWhereKeyValue, pEmpresaId));
		}

		/**
		 * pUsuarioId is not used here, whereas the generated proxy sends every argument on to the
		 * server method.
		 */
		public UpdateUserSessionReturns UpdateUserSession(String pTabela, String pCampoChave, String pValorChave, TJSONObject pDados, Integer pUsuarioId) throws Exception {
			List<Object> vValores = new ArrayList<>();
			String vSet = "";
			for (Iterator<String> it = pDados.asJSONObject().keys(); it.hasNext(); ) {
				String vChave = it.next();
				vSet += (vSet.isEmpty() ? "" : ", ") + vChave + " = ?";
				vValores.add(pDados.asJSONObject().opt(vChave));
			}
			vValores.add(pValorChave);
			return r(new UpdateUserSessionReturns(), alterar(pTabela + " " + pValorChave, "update " + pTabela + " set " + vSet + " where " + pCampoChave + " = ?", vValores.toArray()));
		}

		public EstoqueAjusteReturns EstoqueAjuste(Integer pLocalId, Integer pProdutoId, Integer pEmpresaId, float pQuantidade) throws Exception {
			return r(new EstoqueAjusteReturns(), seExiste("PRODUTO", "ID", pProdutoId,
					"merge into PRODUTO_ESTOQUE (FK_EMPRESA, FK_PRODUTO, FK_LOCAL, SALDO) key (FK_EMPRESA, FK_PRODUTO, FK_LOCAL) values (?, ?, ?, ?)", pEmpresaId, pProdutoId, pLocalId, pQuantidade));
		}

		public SetLocalizacaoReturns SetLocalizacao(TJSONObject pJson) throws Exception {
			return r(new SetLocalizacaoReturns(), alterar("PRODUTO_ESTOQUE " + pJson.getInt("FK_PRODUTO"), "update PRODUTO_ESTOQUE set LOCAL_ESTOQUE = ? where FK_EMPRESA = ? and FK_PRODUTO = ?",
					pJson.getString("LOCAL_ESTOQUE"), pJson.getInt("FK_EMPRESA"), pJson.getInt("FK_PRODUTO")));
		}

		public AtualizacaoAutomaticaReturns AtualizacaoAutomatica(int pSistemaId, boolean pDesenvolvimento) throws Exception {
			AtualizacaoAutomaticaReturns ret = new AtualizacaoAutomaticaReturns();
			TJSONObject v = primeiro("select BUILD, URL from ATUALIZACAO where SISTEMA_ID = ? and DESENVOLVIMENTO = ? order by BUILD desc", pSistemaId, pDesenvolvimento);
			if (v == null)
				return r(ret, "Nenhuma versão publicada para o sistema " + pSistemaId);
			ret.pBuild = v.getInt("BUILD");
			ret.pUrl = v.getString("URL");
			return r(ret, null);
		}

		public ImprimirReturns Imprimir(Integer pPedidoId, String pImpressora, int pTipo) throws Exception {
			return r(new ImprimirReturns(), imprimir("PEDIDO", "PEDIDO", pPedidoId, pImpressora, pTipo, 1));
		}

		public ImprimirNroViasReturns ImprimirNroVias(Integer pPedidoId, String pImpressora, int pTipo, Integer pNroVias) throws Exception {
			return r(new ImprimirNroViasReturns(), imprimir("PEDIDO", "PEDIDO", pPedidoId, pImpressora, pTipo, pNroVias));
		}

		public ImprimirDocAuxiliarReturns ImprimirDocAuxiliar(Integer pPedidoId, String pImpressora) throws Exception {
			return r(new ImprimirDocAuxiliarReturns(), imprimir("DOC_AUXILIAR", "PEDIDO", pPedidoId, pImpressora, null, 1));
		}

		public ImprimirListaReturns ImprimirLista(Integer pListaId, String pImpressora, int pTipo, Integer pNroVias) throws Exception {
			return r(new ImprimirListaReturns(), imprimir("LISTA", "PRODUTO_LISTA", pListaId, pImpressora, pTipo, pNroVias));
		}

		public ImprimirTextoByLayoutIdReturns ImprimirTextoByLayoutId(Integer pId, Integer pLayoutId) throws Exception {
			ImprimirTextoByLayoutIdReturns ret = new ImprimirTextoByLayoutIdReturns();
			ret.pText = primeiro("select replace(TEXTO, '{ID}', ?) TEXTO from LAYOUT_IMPRESSAO where ID = ?", String.valueOf(pId), pLayoutId);
			return r(ret, ret.pText == null ? naoExiste("LAYOUT_IMPRESSAO " + pLayoutId) : null);
		}

		public CompartilharListaReturns CompartilharListaEscolar(Integer pListaId) throws Exception {
			CompartilharListaReturns ret = new CompartilharListaReturns();
			ret.pText = primeiro("select ID, concat_ws(char(10), DESCRICAO, (select listagg(i.QUANTIDADE || ' x ' || p.DESCRICAO, char(10)) within group (order by i.ID)"
					+ " from PRODUTO_LISTA_ITEM i join PRODUTO p on p.ID = i.FK_PRODUTO where i.FK_PRODUTO_LISTA = l.ID)) TEXTO from PRODUTO_LISTA l where ID = ?", pListaId);
			return r(ret, ret.pText == null ? naoExiste("PRODUTO_LISTA " + pListaId) : null);
		}

		public EnviarEmailReturns enviarEmail(Integer pEmailId, TStream pArquivo, String pNomeArquivo, String pEmailEnvio, String pTitulo, String pCorpo) throws Exception {
			EnviarEmailReturns ret = new EnviarEmailReturns();
			ret.pErrors = pEmailEnvio == null || pEmailEnvio.trim().isEmpty() ? "Destinatário do e-mail não informado"
					: seExiste("EMAIL_CONTA", "ID", pEmailId, EMAIL, pEmailId, pEmailEnvio, pTitulo, pCorpo, pNomeArquivo, pArquivo == null ? null : pArquivo.readAllBytes());
			return r(ret, ret.pErrors);
		}

		/** Issues the order's invoice and marks the order FATURADO (3). */
		public GeraNotaFiscalImediatoReturns GeraNotaFiscalImediato(TJSONObject pJson) throws Exception {
			GeraNotaFiscalImediatoReturns ret = new GeraNotaFiscalImediatoReturns();
			Integer vPedidoId = requisicao("GeraNotaFiscalImediato", pJson);
			TJSONObject vPedido = primeiro("select TOTAL from PEDIDO where ID = ?", vPedidoId);
			if (vPedido == null)
				return r(ret, naoExiste("PEDIDO " + vPedidoId));
			int vNotaId = proximoId("NOTA_FISCAL");
			// The XML holds only the note number, model, CPF/CNPJ, total and order ID. It is
			// unsigned and has no tax-authority authorization, unlike an NF-e built to the
			// national standard.
			ret.pXML = "<NFe><nNF>" + vNotaId + "</nNF><mod>" + pJson.getInt("MODELO") + "</mod><CPFCNPJ>" + pJson.getString("CPFCNPJ")
					+ "</CPFCNPJ><vNF>" + vPedido.getDouble("TOTAL") + "</vNF><pedido>" + vPedidoId + "</pedido></NFe>";
			executar("insert into NOTA_FISCAL (ID, FK_PEDIDO, XML) values (?, ?, ?)", vNotaId, vPedidoId, ret.pXML);
			executar("update PEDIDO set STATUS = 3 where ID = ?", vPedidoId);
			ret.pPDF = nota(pJson, vPedidoId, ret.pXML);
			return r(ret, null);
		}

		public getNotaFiscalImediatoReturns getNotaFiscalImediato(TJSONObject pJson) throws Exception {
			getNotaFiscalImediatoReturns ret = new getNotaFiscalImediatoReturns();
			Integer vPedidoId = requisicao("getNotaFiscalImediato", pJson);
			TJSONObject vNota = primeiro("select XML from NOTA_FISCAL where FK_PEDIDO = ? order by ID desc", vPedidoId);
			if (vNota == null)
				return r(ret, naoExiste("NOTA_FISCAL do PEDIDO " + vPedidoId));
			ret.pXML = vNota.getString("XML");
			ret.pPDF = nota(pJson, vPedidoId, ret.pXML);
			return r(ret, null);
		}

		public ProdutoImagemCameraReturns ProdutoImagemCamera(Integer pProdutoId, TJSONObject pJson) throws Exception {
			ProdutoImagemCameraReturns ret = new ProdutoImagemCameraReturns();
			String vImagem = pJson.getString("image");
			ret.pImagemId = proximoId("PRODUTO_IMAGEM");
			return r(ret, vImagem == null || vImagem.isEmpty() ? "Imagem não informada"
					: seExiste("PRODUTO", "ID", pProdutoId, "insert into PRODUTO_IMAGEM (ID, FK_PRODUTO, IMAGEM) values (?, ?, ?)", ret.pImagemId, pProdutoId, vImagem));
		}

		private static <T extends Retorno> T r(T pRet, String pErros) {
			pRet.pErros = pErros;
			pRet.returnValue = pErros == null;
			return pRet;
		}

		private static String naoExiste(String pRegistro) {
			return pRegistro + " não existe no retaguarda";
		}

		/** Runs pSQL when pTabela has a row with pCampo = pValor: null, else the error. */
		private String seExiste(String pTabela, String pCampo, Object pValor, String pSQL, Object... pArgs) throws Exception {
			if (primeiro("select 1 from " + pTabela + " where " + pCampo + " = ?", pValor) == null)
				return naoExiste(pTabela + " " + pValor);
			executar(pSQL, pArgs);
			return null;
		}

		private String alterar(String pRegistro, String pSQL, Object... pArgs) throws Exception {
			return executar(pSQL, pArgs) > 0 ? null : naoExiste(pRegistro);
		}

		private String imprimir(String pDocumento, String pTabela, Integer pId, String pImpressora, Integer pTipo, Integer pNroVias) throws Exception {
			return seExiste(pTabela, "ID", pId, "insert into IMPRESSAO (DOCUMENTO, FK_DOCUMENTO, IMPRESSORA, TIPO_IMPRESSAO, NRO_VIAS) values (?, ?, ?, ?, ?)", pDocumento, pId, pImpressora, pTipo, pNroVias);
		}

		private Integer requisicao(String pMetodo, TJSONObject pJson) throws Exception {
			executar("insert into NOTA_FISCAL_REQUISICAO (METODO, REQUISICAO) values (?, ?)", pMetodo, pJson.toString());
			return pJson.getInt("ID_PEDIDO");
		}

		/**
		 * E-mails the invoice when the request carries EMAIL, and answers the DANFE rendered from the XML
		 * when the request asks for PDF emission (TIPO_EMISSAO 1; no XML gives an empty PDF).
		 */
		private TStream nota(TJSONObject pJson, Integer pPedidoId, String pXML) throws Exception {
			String vEmail = pJson.asJSONObject().optString("EMAIL").trim();
			byte[] vXML = pXML == null ? new byte[0] : pXML.getBytes(StandardCharsets.UTF_8);
			if (!vEmail.isEmpty())
				executar(EMAIL, null, vEmail, "Nota fiscal do pedido " + pPedidoId, "Segue a nota fiscal do pedido " + pPedidoId + ".", "nfe-" + pPedidoId + ".xml", vXML);
			// The PDF here is the XML text between a PDF header line and an end marker, not a
			// laid-out DANFE.
			return pJson.getInt("TIPO_EMISSAO") != 1 ? null : new TStream(pXML == null ? vXML : ("%PDF-1.4\n% DANFE\n" + pXML + "\n%%EOF").getBytes(StandardCharsets.UTF_8));
		}

		private int proximoId(String pTabela) throws Exception {
			return primeiro("select coalesce(max(ID), 0) + 1 ID from " + pTabela).getInt("ID");
		}

		private PreparedStatement preparar(String pSQL, Object... pArgs) throws Exception {
			if (!ServidorRetaguarda.isAtivo(mConexao.getHost(), mConexao.getPort()))
				throw new ConnectException("Connection refused: " + mConexao.getHost() + ":" + mConexao.getPort());
			PreparedStatement ps = ServidorRetaguarda.getConexao().prepareStatement(pSQL);
			for (int i = 0; i < pArgs.length; i++)
				ps.setObject(i + 1, pArgs[i] == JSONObject.NULL ? null : pArgs[i]);
			return ps;
		}

		private int executar(String pSQL, Object... pArgs) throws Exception {
			return preparar(pSQL, pArgs).executeUpdate();
		}

		private TJSONObject primeiro(String pSQL, Object... pArgs) throws Exception {
			TJSONArray v = consultar(pSQL, pArgs);
			return v.size() == 0 ? null : v.getJSONObject(0);
		}

		private TJSONArray consultar(String pSQL, Object... pArgs) throws Exception {
			ResultSet rs = preparar(pSQL, pArgs).executeQuery();
			TJSONArray vLinhas = new TJSONArray();
			while (rs.next()) {
				TJSONObject vLinha = new TJSONObject();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					Object v = rs.getObject(i);
					vLinha.asJSONObject().putOpt(rs.getMetaData().getColumnLabel(i), v instanceof Clob ? rs.getString(i)
							: v instanceof Number || v instanceof Boolean || v == null ? v : v.toString());
				}
				vLinhas.add(vLinha);
			}
			return vLinhas;
		}

		public static class Retorno {
			public boolean returnValue;
			public String pErros;
		}

		public static class GetConfiguracaoDispositivoReturns extends Retorno { public TJSONObject pResult; }
		public static class GetRegistrosReturns extends Retorno { public TJSONArray pResult; }
		public static class AbrirFichaDadosPadraoReturns extends Retorno { public TJSONObject pResult; }
		public static class AbrirPedidoReturns extends Retorno { public TJSONObject pPedido; public TJSONArray pItens; }
		public static class AtualizacaoAutomaticaReturns extends Retorno { public Integer pBuild; public String pUrl; }
		public static class ImprimirTextoByLayoutIdReturns extends Retorno { public TJSONObject pText; }
		public static class CompartilharListaReturns extends Retorno { public TJSONObject pText; }
		public static class EnviarEmailReturns extends Retorno { public String pErrors; }
		public static class GeraNotaFiscalImediatoReturns extends Retorno { public String pXML; public TStream pPDF; }
		public static class getNotaFiscalImediatoReturns extends GeraNotaFiscalImediatoReturns {}
		public static class ProdutoImagemCameraReturns extends Retorno { public int pImagemId; }
		public static class EnviarRegistroReturns extends Retorno {}
		public static class RecalcularPedidoReturns extends Retorno {}
		public static class UpdateAgendaReturns extends Retorno {}
		public static class UpdateUserSessionReturns extends Retorno {}
		public static class EstoqueAjusteReturns extends Retorno {}
		public static class SetLocalizacaoReturns extends Retorno {}
		public static class ImprimirReturns extends Retorno {}
		public static class ImprimirNroViasReturns extends Retorno {}
		public static class ImprimirDocAuxiliarReturns extends Retorno {}
		public static class ImprimirListaReturns extends Retorno {}
	}
}
