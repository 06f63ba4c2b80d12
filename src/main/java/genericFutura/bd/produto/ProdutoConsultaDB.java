package genericFutura.bd.produto;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;

import genericFutura.model.geral.Parametros;

import java.util.ArrayList;

/**
 * The product search: _id, descricao, referencia, valor in the price table and foto_low.
 */
public class ProdutoConsultaDB {

    private Integer mTabelaPrecoId;
    private String mPesquisa;

    public void setTabelaPrecoId(Integer pTabelaPrecoId) {
        mTabelaPrecoId = pTabelaPrecoId;
    }

    public void setPesquisa(String pPesquisa) {
        mPesquisa = pPesquisa;
    }

    /**
     * Null when no product matches. The price is the one of the set table (the default table when
     * none is set), 0 when the product has none there.
     */
    public Cursor Consulta() {
        Integer tabela = mTabelaPrecoId != null ? mTabelaPrecoId : Parametros.getInstace().getTabelaPrecoPadraoInteger();
        ArrayList<String> args = new ArrayList<>();
        args.add(tabela == null ? "0" : String.valueOf(tabela));
        String sql = "select p._id, p.descricao, p.referencia, coalesce(pp.valor, 0) valor"
                + ", (select i.foto_low from produto_imagem i where i.fk_produto = p._id order by i._id limit 1) foto_low"
                + " from produto p left join produto_preco pp on pp.fk_produto = p._id and pp.fk_tabela_preco = ?";
        if (mPesquisa != null && !mPesquisa.trim().isEmpty()) {
            sql += " where p.descricao like ? or p.referencia like ?";
            args.add("%" + mPesquisa.trim() + "%");
            args.add("%" + mPesquisa.trim() + "%");
        }
        return BaseDados.getInstance().select(sql + " order by p.descricao", args.toArray(new String[0]));
    }
}
