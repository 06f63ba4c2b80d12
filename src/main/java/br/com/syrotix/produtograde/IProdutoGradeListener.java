package br.com.syrotix.produtograde;

/**
 * Chamado pelo item do pedido com o codigo digitado: true quando o codigo e de uma grade e o
 * dialogo de grade foi aberto.
 */
public interface IProdutoGradeListener {
    boolean showDialogProdutoGrade(String codigo);
}
