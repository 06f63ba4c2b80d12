/*
 * Reads products from the local database. getById, getByCodigoBarra and getByReferencia differ
 * only in the where clause they pass to carregar, which builds a Produto from its id, description
 * and stock. The barcode finder also keeps the scanned code on the product. isCodigoCaixas and
 * getCodigoCaixa then use the product's id to look up box barcodes in produto_codigo_caixa.
 */
package genericFutura.model.produto;

import android.database.Cursor;

import futura.android.basedados.br.BaseDados;

public class Produto {

    private Integer mId;
    private String mDescricao;
    private String mCodigoBarra;
    private Integer mCodigoBarraID;
    private Float mEstoque;

    public static Produto getById(Integer pId) {
        return carregar("_id = ?", new String[]{String.valueOf(pId)});
    }

    /**
     * A unit barcode or a box barcode of the product.
     */
    public static Produto getByCodigoBarra(String pCodigoBarra) {
        // Matches the code in either the unit barcode table or the box barcode table; the code is
        // passed twice, once for each placeholder.
        Produto produto = carregar("_id in (select fk_produto from produto_codigo_barra where codigo_barra = ?"
                + " union select fk_produto from produto_codigo_caixa where codigo_barra = ?)", new String[]{pCodigoBarra, pCodigoBarra});
        if (produto != null) {
            // Keeps the scanned code, which may be a box code that isCodigoCaixas can recognise.
            produto.mCodigoBarra = pCodigoBarra;
        }
        return produto;
    }

    public static Produto getByReferencia(String pReferencia) {
        return carregar("referencia = ?", new String[]{pReferencia});
    }

    private static Produto carregar(String pWhere, String[] pArgs) {
        // Reads the cursor's current row with no move first, as ConsultaView does; when several
        // products match, only that row is used.
        Cursor cursor = BaseDados.getInstance().select("select _id, descricao, estoque from produto where " + pWhere, pArgs);
        if (cursor == null) {
            return null;
        }
        Produto produto = new Produto();
        produto.mId = cursor.getInt(0);
        produto.mDescricao = cursor.getString(1);
        // A null stock column stays null instead of becoming 0.
        produto.mEstoque = cursor.isNull(2) ? null : cursor.getFloat(2);
        cursor.close();
        return produto;
    }

    public Integer getId() {
        return mId;
    }

    public String getDescricao() {
        return mDescricao;
    }

    public Float getEstoque() {
        return mEstoque;
    }

    public String getCodigoBarra() {
        return mCodigoBarra;
    }

    public void setCodigoBarra(String pCodigoBarra) {
        mCodigoBarra = pCodigoBarra;
    }

    public void setCodigoBarraID(Integer pCodigoBarraID) {
        mCodigoBarraID = pCodigoBarraID;
    }

    public boolean isCodigoCaixas(String pCodigo) {
        // A null code gives false without a query; otherwise any returned cursor means the code is
        // a box code of this product.
        Cursor cursor = pCodigo == null ? null : BaseDados.getInstance().select(
                "select 1 from produto_codigo_caixa where codigo_barra = ? and fk_produto = ?",
                new String[]{pCodigo, String.valueOf(mId)});
        if (cursor != null) {
            cursor.close();
        }
        return cursor != null;
    }

    public ProdutoCodigoCaixa getCodigoCaixa(String pCodigo) {
        // The left join keeps a box code that has no linked unit barcode, and then the barcode
        // inside the result is null.
        Cursor cursor = BaseDados.getInstance().select("select c.operacao, c.fator_conversao, b.codigo_barra from produto_codigo_caixa c"
                + " left join produto_codigo_barra b on b._id = c.fk_produto_codigo_barra where c.codigo_barra = ? and c.fk_produto = ?"
                , new String[]{pCodigo, String.valueOf(mId)});
        if (cursor == null) {
            return null;
        }
        ProdutoCodigoCaixa codigoCaixa = new ProdutoCodigoCaixa(
                new ProdutoCodigoCaixa.CodigoBarraProduto(cursor.getString(2))
                , ProdutoCodigoCaixa.Operacao.values()[cursor.getInt(0)], cursor.getFloat(1));
        cursor.close();
        return codigoCaixa;
    }
}
