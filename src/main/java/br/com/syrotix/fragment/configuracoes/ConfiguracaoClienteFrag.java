package br.com.syrotix.fragment.configuracoes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import br.com.syrotix.genericmodel.R;

import bindroid.BindingMode;
import bindroid.ui.SwitchCheckedPropertyBoolean;
import bindroid.ui.UiBinder;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import genericFutura.model.geral.Parametros;
import genericFutura.model.geral.ParametrosTipos;

/**
 * Edits the customer settings (customers without CPF/CNPJ, where an order takes its price table)
 * directly on the Parametros owned by the host activity.
 */
public class ConfiguracaoClienteFrag extends Fragment {

    private Parametros mParametros;

    public interface Listener {
        Parametros onGetParametros();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_configuracao_cliente, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (!(getActivity() instanceof ConfiguracaoClienteFrag.Listener))
                throw new Exception("Interface ConfiguracaoClienteFrag.Listener não implementada.");
            mParametros = ((ConfiguracaoClienteFrag.Listener) getActivity()).onGetParametros();
            dataBinding();
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e),
                    MensagemView.MensageTipo.ERRO);
        }
    }

    private void dataBinding() {
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch) getView().findViewById(R.id.swCpfCnpjNulo)),
                mParametros, "CpfCnpjNulo", BindingMode.TWO_WAY);

        Spinner spinner = (Spinner) getView().findViewById(R.id.spiOrigemDados);
        ArrayAdapter<ParametrosTipos.OrigemDadosTipo> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, ParametrosTipos.OrigemDadosTipo.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(mParametros.getOrigemDados().ordinal());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mParametros.setOrigemDados(ParametrosTipos.OrigemDadosTipo.values()[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
