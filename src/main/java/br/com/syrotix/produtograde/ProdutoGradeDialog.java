/*
 * For a grade code, one query joins the grade, its variants, the products and their prices in the
 * given table. It builds one row per variant: description, price when present, and a quantity
 * field. The rows go into an uncancellable dialog. show returns false, with no dialog, when the
 * query gives a null cursor; otherwise it shows the dialog and returns true. OK sends only rows
 * with a positive quantity to addVenda, and Cancel calls onCancel.
 */
package br.com.syrotix.produtograde;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.BaseDados;

import java.util.ArrayList;

/**
 * Para um codigo de grade (produto_grade.codigo) lista as variantes (produto_grade_item) com o
 * preco da tabela e um campo de quantidade; confirmar devolve as variantes com quantidade > 0 por
 * addVenda.
 */
public class ProdutoGradeDialog {

    public enum ProdutoGradePesquisaTipo {
        DIGITACAO_ITENS
    }

    public static boolean show(Activity pActivity, ProdutoGradePesquisaTipo pTipo, String pCodigo
            , Integer pTabelaPrecoId, final IProdutoGradeResult pResult) {
        // These lists are parallel: index i in both belongs to the same row, in variant id order.
        // The OK handler pairs them again by that index.
        final ArrayList<Integer> produtos = new ArrayList<>();
        final ArrayList<EditText> quantidades = new ArrayList<>();

        View view = pActivity.getLayoutInflater().inflate(R.layout.dialog_produto_grade, null);
        ViewGroup container = view.findViewById(R.id.grade_itens_container);

        Cursor cursor = null;
        try {
            // A null table is sent as "0". The left join keeps variants with no price in that
            // table; their valor is null, so the row shows the description alone. The arguments
            // follow placeholder order: table first, then code.
            cursor = BaseDados.getInstance().select("select gi.fk_produto, p.descricao, pp.valor"
                    + " from produto_grade g"
                    + " inner join produto_grade_item gi on gi.fk_produto_grade = g._id"
                    + " inner join produto p on p._id = gi.fk_produto"
                    + " left join produto_preco pp on pp.fk_produto = p._id and pp.fk_tabela_preco = ?"
                    + " where g.codigo = ? order by gi._id"
                    , new String[]{String.valueOf(pTabelaPrecoId == null ? 0 : pTabelaPrecoId), pCodigo});
            if (cursor == null) {
                return false;
            }

            // The do/while reads before moving, so a non-null cursor must already be on its first
            // row.
            do {
                View linha = pActivity.getLayoutInflater().inflate(R.layout.item_produto_grade, container, false);
                ((TextView) linha.findViewById(R.id.txt_grade_descricao)).setText(cursor.getString(1)
                        + (cursor.isNull(2) ? "" : " - " + cursor.getString(2)));
                produtos.add(cursor.getInt(0));
                quantidades.add(linha.findViewById(R.id.edt_grade_quantidade));
                container.addView(linha);
            } while (cursor.moveToNext());
        } finally {
            // The finally block closes the cursor even if inflating a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Without cancel-on-back, the dialog closes only through OK or Cancel, so pResult gets
        // exactly one of its two calls.
        new AlertDialog.Builder(pActivity)
                .setTitle(pCodigo)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    ArrayList<ProdutoGradeItemParcelable> itens = new ArrayList<>();
                    for (int i = 0; i < produtos.size(); i++) {
                        // "2,5" becomes 2.5 and is sent. Empty or "0" is skipped. If every field
                        // is blank, addVenda still receives an empty list.
                        String texto = quantidades.get(i).getText().toString().trim().replace(',', '.');
                        float quantidade = texto.isEmpty() ? 0 : Float.parseFloat(texto);
                        if (quantidade > 0) {
                            itens.add(new ProdutoGradeItemParcelable(produtos.get(i), quantidade));
                        }
                    }
                    pResult.addVenda(itens);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> pResult.onCancel())
                .show();

        return true;
    }
}
