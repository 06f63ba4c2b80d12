package br.com.syrotix.view;

/**
 * Pesquisa de produtos aberta para escolha (PDV e pedido): os mesmos extras e o mesmo resultado
 * product_id da ProdutoPesquisaView, sem o menu de navegacao; voltar cancela a escolha.
 */
public class PDVProdutoPesquisaActivity extends ProdutoPesquisaView {

    @Override
    protected boolean shouldEnableDrawer() {
        return false;
    }

    @Override
    protected void voltar() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
