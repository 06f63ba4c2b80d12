package genericFutura.controle;

import futura.android.basedados.br.BaseDados;

/**
 * Kit products (table produto_kit) are launched through their component items.
 */
public class PedidoProdutoKitHelper {

    public static boolean deveLancarItensKit(int produtoId) {
        return BaseDados.getInstance().getLoockup(String.valueOf(produtoId), "produto_kit", "fk_produto", "_id", null) != null;
    }
}
