/*
 * Gets the grade dialog's chosen variants on confirm, or onCancel.
 */
package br.com.syrotix.produtograde;

import java.util.ArrayList;

public interface IProdutoGradeResult {
    void addVenda(ArrayList<ProdutoGradeItemParcelable> pArray);

    void onCancel();
}
