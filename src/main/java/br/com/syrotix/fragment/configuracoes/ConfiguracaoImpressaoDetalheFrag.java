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
import br.com.syrotix.view.ConfiguracaoImpressaoDetalheView;

import bindroid.BindingMode;
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.SwitchCheckedPropertyBoolean;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.Getlookup;

import genericFutura.model.geral.Parametros;
import genericFutura.model.geral.ParametrosTipos;

/**
 * Edits one print settings section, the one EXTRA_SECAO names (the order's layout by default),
 * directly on the Parametros owned by the host activity.
 */
public class ConfiguracaoImpressaoDetalheFrag extends Fragment {

    private Parametros mParametros;

    public interface Listener {
        Parametros onGetParametros();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_configuracao_impressao_detalhe, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (!(getActivity() instanceof ConfiguracaoImpressaoDetalheFrag.Listener))
                throw new Exception("Interface ConfiguracaoImpressaoDetalheFrag.Listener não implementada.");
            mParametros = ((ConfiguracaoImpressaoDetalheFrag.Listener) getActivity()).onGetParametros();
            exibirSecao(getActivity().getIntent().getIntExtra(ConfiguracaoImpressaoDetalheView.EXTRA_SECAO,
                    ConfiguracaoImpressaoDetalheView.SECAO_PEDIDO));
            dataBinding();
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e),
                    MensagemView.MensageTipo.ERRO);
        }
    }

    private void exibirSecao(int pSecao) {
        int grupo;
        switch (pSecao) {
            case ConfiguracaoImpressaoDetalheView.SECAO_EMAIL:
                grupo = R.id.grpSecaoEmail;
                break;
            case ConfiguracaoImpressaoDetalheView.SECAO_NFCE:
                grupo = R.id.grpSecaoNfce;
                break;
            case ConfiguracaoImpressaoDetalheView.SECAO_NFE:
                grupo = R.id.grpSecaoNfe;
                break;
            case ConfiguracaoImpressaoDetalheView.SECAO_MINI_IMPRESSORA:
                grupo = R.id.grpSecaoMiniImpressora;
                break;
            case ConfiguracaoImpressaoDetalheView.SECAO_CERTIFICADO_A1:
                grupo = R.id.grpSecaoCertificado;
                break;
            default:
                grupo = R.id.grpSecaoPedido;
                break;
        }
        getView().findViewById(grupo).setVisibility(View.VISIBLE);
    }

    private void dataBinding() {
        UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.getlookLayoutPedido), Property.OnBlinding.FOCUS),
                mParametros, "LayoutFuturaMobileInteger", BindingMode.TWO_WAY);
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch) getView().findViewById(R.id.swMiniImpressoraBluetooth)),
                mParametros, "UtilizaImpressoraBluetooth", BindingMode.TWO_WAY);
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch) getView().findViewById(R.id.swUtilizaImpressaoNfce)),
                mParametros, "UtilizaImpressaoNfce", BindingMode.TWO_WAY);
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch) getView().findViewById(R.id.swUtilizaImpressaoNfe)),
                mParametros, "UtilizaImpressaoNfe", BindingMode.TWO_WAY);
        UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.getlookEmailConta), Property.OnBlinding.FOCUS),
                mParametros, "EmailInteger", BindingMode.TWO_WAY);

        Spinner spinner = (Spinner) getView().findViewById(R.id.spiTipoEnvioEmail);
        ArrayAdapter<ParametrosTipos.TipoEnvioEmail> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, ParametrosTipos.TipoEnvioEmail.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(mParametros.getTipoEnvioEmail().ordinal());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mParametros.setTipoEnvioEmail(ParametrosTipos.TipoEnvioEmail.values()[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
