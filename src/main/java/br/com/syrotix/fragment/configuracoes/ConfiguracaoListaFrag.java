package br.com.syrotix.fragment.configuracoes;

import br.com.syrotix.genericmodel.R;

/** The order item list settings: grouping repeated products, box barcodes, seller per item. */
public class ConfiguracaoListaFrag extends ConfiguracaoBaseFrag {

    public ConfiguracaoListaFrag() {
        super(R.layout.fragment_configuracao_lista);
    }

    @Override
    protected void dataBinding() {
        bindSwitch(R.id.swAgrupamentoProduto, "AgrupamentoProduto");
        bindSwitch(R.id.swUtilizaProdutoCodigoCaixa, "UtilizaProdutoCodigoCaixa");
        bindSwitch(R.id.swUtilizaVendedorPorItem, "UtilizaVendedorPorItem");
    }
}
