/*
 * The constructor loads the product's photos that have a matching row in the change table for
 * produto_imagem, ordered by id. They become Foto id/path pairs. The worker's photo branch passes
 * this control to SendFotos.
 */
package br.com.syrotix.replicador.controle;

import android.database.Cursor;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.replicador.core.ReplicadorSincronoRunnable;

import futura.android.basedados.br.BaseDados;

import java.util.ArrayList;

/** Sends a product's photos that are still queued in `change` (from produto_imagem) to the server. */
public class ControleReplicacaoProdutoCameraImagem extends ControleReplicacao {
	private final Integer mProdutoId;
	private final ArrayList<Foto> mFotos = new ArrayList<>();

	public ControleReplicacaoProdutoCameraImagem(Integer pProdutoId) {
		setMensagem(R.string.enviando_fotos);
		setTipo(ReplicadorSincronoRunnable.OperacaoTipo.ENVIAR_FOTOS);
		mProdutoId = pProdutoId;
		// The query runs on whatever thread constructs the control, so the photo list is fixed
		// before execute starts the worker.
		Cursor vCursor = BaseDados.getInstance().select(
				"select i._id, i.path from produto_imagem i where i.fk_produto = ? and exists (select 1 from change c where c.table_name = ? and c.pk_value = i._id) order by i._id",
				new String[]{String.valueOf(pProdutoId), "produto_imagem"});
		if (vCursor != null) {
			// The do/while reads before moving, so a non-null cursor must already be on its first
			// row. A null cursor leaves the list empty.
			do {
				mFotos.add(new Foto(vCursor.getInt(0), vCursor.getString(1)));
			} while (vCursor.moveToNext());
			vCursor.close();
		}
	}

	public Integer getProdutoId() {
		return mProdutoId;
	}

	public ArrayList<Foto> getFotos() {
		return mFotos;
	}

	public static class Foto {
		private final Integer mId;
		private final String mPath;

		Foto(Integer pId, String pPath) {
			mId = pId;
			mPath = pPath;
		}

		public Integer getId() {
			return mId;
		}

		public String getPath() {
			return mPath;
		}
	}
}
