/*
 * The product and company ids are fixed at construction. The worker's stock branch stores the
 * server balance through setEstoque. The balance is null until then, so callers read it in
 * OnSucesso.
 */
package br.com.syrotix.replicador.controle;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.replicador.core.ReplicadorSincronoRunnable;

/** The server's stock balance of a product in a company. */
public class ControleReplicacaoConsultaEstoque extends ControleReplicacao {
	private final Integer mProdutoId;
	private final Integer mEmpresaId;
	private Float mEstoque;

	public ControleReplicacaoConsultaEstoque(Integer pProdutoId, Integer pEmpresaId) {
		setMensagem(R.string.consultando_estoque);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.CONSULTAR_ESTOQUE);
		mProdutoId = pProdutoId;
		mEmpresaId = pEmpresaId;
	}

	public Integer getProdutoId() {
		return mProdutoId;
	}

	public Integer getEmpresaId() {
		return mEmpresaId;
	}

	public Float getEstoque() {
		return mEstoque;
	}

	public void setEstoque(Float pEstoque) {
		mEstoque = pEstoque;
	}
}
