// Stands in for the back-office server (the DataSnap server behind com.embarcadero.javaandroid.DSProxy):
// an in-memory H2 database (a new one each start) seeded by stubs/retaguarda/retaguarda.sql, read from the working directory
// (the project root, as Maven runs tests). It accepts connections only on the port it was started on,
// from "localhost" or "127.0.0.1". parar() drops the database; the next start seeds a fresh one.
package retaguarda;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class ServidorRetaguarda {
	private static Connection mConexao;
	private static Integer mPorta;

	public static synchronized void iniciar(int porta) {
		getConexao();
		mPorta = porta;
	}

	public static synchronized void parar() {
		mPorta = null;
		try {
			if (mConexao != null)
				mConexao.close();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		mConexao = null;
	}

	public static synchronized boolean isAtivo(String host, int porta) {
		return mPorta != null && mPorta == porta && ("localhost".equalsIgnoreCase(host) || "127.0.0.1".equals(host));
	}

	public static synchronized Connection getConexao() {
		try {
			if (mConexao == null) {
				mConexao = new org.h2.Driver().connect("jdbc:h2:mem:retaguarda" + System.nanoTime(), new Properties());
				mConexao.createStatement().execute("RUNSCRIPT FROM 'stubs/retaguarda/retaguarda.sql' CHARSET 'UTF-8'");
			}
			return mConexao;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The selectable procedures, as H2 table functions (see retaguarda.sql). */
	public static ResultSet spGetProdutoSaldo(Connection c, Integer pProdutoId, Integer pEmpresaId) throws SQLException {
		return consultar(c, "select coalesce((select sum(SALDO) from PRODUTO_ESTOQUE where FK_PRODUTO = p.ID and FK_EMPRESA = ?), 0) SALDO from PRODUTO p where p.ID = ?", pEmpresaId, pProdutoId);
	}

	/** SP_GET_PRODUTO_SALDO's balance as a scalar function (null for an unknown product). */
	public static Double produtoSaldo(Connection c, Integer pProdutoId, Integer pEmpresaId) throws SQLException {
		ResultSet rs = spGetProdutoSaldo(c, pProdutoId, pEmpresaId);
		return rs.next() ? rs.getDouble(1) : null;
	}

	public static ResultSet spGetSaldoFlex(Connection c, Integer pProdutoId) throws SQLException {
		return consultar(c, "select coalesce(sum(VALOR), 0) SALDO from FLEX_MOVIMENTO where FK_PRODUTO = ? and PENDENTE = 'N'", pProdutoId);
	}

	public static ResultSet spGetSaldoPendenteFlex(Connection c, Integer pProdutoId) throws SQLException {
		return consultar(c, "select coalesce(sum(VALOR), 0) SALDO from FLEX_MOVIMENTO where FK_PRODUTO = ? and PENDENTE = 'S'", pProdutoId);
	}

	private static ResultSet consultar(Connection c, String pSQL, Object... pArgs) throws SQLException {
		PreparedStatement ps = c.prepareStatement(pSQL);
		for (int i = 0; i < pArgs.length; i++)
			ps.setObject(i + 1, pArgs[i]);
		return ps.executeQuery();
	}
}
