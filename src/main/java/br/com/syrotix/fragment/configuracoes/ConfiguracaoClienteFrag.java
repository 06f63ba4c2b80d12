package br.com.syrotix.fragment.configuracoes;

import br.com.syrotix.genericmodel.R;

import genericFutura.model.geral.ParametrosTipos.OrigemDadosTipo;

/** The customer settings: customers without CPF/CNPJ, where an order takes its price table. */
public class ConfiguracaoClienteFrag extends ConfiguracaoBaseFrag {

    public ConfiguracaoClienteFrag() {
        super(R.layout.fragment_configuracao_cliente);
    }

    @Override
    protected void dataBinding() {
        bindSwitch(R.id.swCpfCnpjNulo, "CpfCnpjNulo");
        spinner(R.id.spiOrigemDados, OrigemDadosTipo.values(), mParametros.getOrigemDados().ordinal(),
                p -> mParametros.setOrigemDados(OrigemDadosTipo.values()[p]));
    }
}
