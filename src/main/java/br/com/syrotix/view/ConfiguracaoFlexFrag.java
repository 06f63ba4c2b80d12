/*
 * Edits the flex pricing settings in the host activity's Parametros: the flex switch, the default
 * flex price table and the discount limit. At start it gets Parametros from the host's Listener
 * and registers itself for change callbacks. It then loads the server configuration for the
 * device's configuration id and wires the views and bindings. Fields are disabled while the device
 * follows the server configuration. A tap on the price table starts a lookup whose result comes
 * back in OnResult, and onDestroy removes the callbacks.
 */
package br.com.syrotix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import br.com.syrotix.genericmodel.R;

import bindroid.BindingMode;
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.SpinnerPositionPropertyInteger;
import bindroid.ui.SwitchCheckedPropertyBoolean;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import futura.android.basedados.br.sistema.BaseCadastro;
import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.geral.Tipos;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import genericFutura.model.geral.Parametros;
import genericFutura.view.ConsultaView;

public class ConfiguracaoFlexFrag extends Fragment
        implements View.OnClickListener,
        DinamicaConsultaView.DinamicaConsultaResult, Parametros.IOnChangeUsaConfiguracaoServidorListener,
        BaseCadastro.FieldOnChangeListener {

    private Parametros mParametros;

    /**
     * Device configuration id read at start, before any edit in this fragment.
     */
    private Integer mCfgServidorIdOriginal;

    /**
     * View id from the launching intent's Component extra; 0 means no field is given focus.
     */
    private int mComponent;

    /**
     * Must be implemented by the host activity; onActivityCreated refuses any other host.
     */
    public interface Listener {
        Parametros onGetParametros();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_configuracao_flex, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // For a host without Listener, the catch below shows the exception as an error, so
            // mParametros stays null and no listener, load or binding is set up.
            if (!(getActivity() instanceof ConfiguracaoFlexFrag.Listener))
                throw new Exception("Interface ConfiguracaoFlexFrag.Listener não implementada.");
            mParametros = ((ConfiguracaoFlexFrag.Listener) getActivity()).onGetParametros();
            mCfgServidorIdOriginal = mParametros.getInstanceDispositivo()
                    .getConfiguracaoMobileInteger();

            // Both listeners registered here are removed in onDestroy. Otherwise Parametros would
            // keep calling this fragment after it is gone.
            mParametros.setOnChangeConfiguracaoServidorListener(this);
            mParametros.getInstanceDispositivo()
                    .addFieldOnChangeListener(this);


            // Loads the server configuration record for the device's current configuration id
            // before the views are enabled or bound.
            mParametros.getInstanceServidor()
                    .LoadDB(mParametros.getInstanceDispositivo()
                            .getConfiguracaoMobileInteger());

            // Runs after onCreateView, so getView() already holds the inflated layout that both
            // steps look up.
            iniciaComponentes();
            dataBinding();
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e),
                    MensagemView.MensageTipo.ERRO);
        }
    }

    private void iniciaComponentes() {
        getView().findViewById(R.id.getlookProdutoPreco).setOnClickListener(this);

        // Fields are read-only while the device follows the server's configuration.
        HabilitaCampos(!Boolean.TRUE.equals(mParametros.getInstanceDispositivo().getUsaConfigServidor()));

        mComponent = getActivity().getIntent().getIntExtra("Component", 0);
        if (mComponent != 0)
            this.getView().findViewById(mComponent).requestFocus();
    }

    private void dataBinding() {
        mParametros.getInstanceDispositivo()
                .getUsaConfigServidorTrackable()
                .clearTrackers();

        UiBinder.bind(new SwitchCheckedPropertyBoolean(getView().findViewById(R.id.swUtilizaSistemaFlex)),
                mParametros, "UtilizaSistemaFlex", BindingMode.TWO_WAY);

        // The price table view carries two bindings: its integer id, bound both ways and updated
        // on focus, and its description, sent one way from Parametros for display.
        UiBinder.bind(new AutofitTextViewTextPropertyInteger(getView().findViewById(R.id.getlookProdutoPreco), Property.OnBlinding.FOCUS),
                mParametros, "TabelaPrecoFlexPadraoInteger", BindingMode.TWO_WAY);

        UiBinder.bind(getView(), R.id.getlookProdutoPreco, "AutoFitTextViewText",
                mParametros, "TabelaPrecoFlexPadraoDescricao", BindingMode.ONE_WAY);

        // The spinner lists TipoLimiteDescontoFlex in declaration order and is bound by position,
        // so LimiteDescontoFlexInteger holds that index: 0 selects the first constant and 1 the
        // second.
        Spinner spinner = getView().findViewById(R.id.spiLimiteDesconto);
        ArrayAdapter<Tipos.TipoLimiteDescontoFlex> adapter = new ArrayAdapter<Tipos.TipoLimiteDescontoFlex>(getActivity(),
                android.R.layout.simple_spinner_item, Tipos.TipoLimiteDescontoFlex.values());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        UiBinder.bind(new SpinnerPositionPropertyInteger(spinner),
                mParametros, "LimiteDescontoFlexInteger", BindingMode.TWO_WAY);



    }


    @Override
    public void OnResult(Object resultado, Integer requestCode) {
        // The lookup must deliver an Integer id, which becomes the default flex price table.
        mParametros.setTabelaPrecoFlexPadraoInteger((Integer) resultado);
    }

    /** A tap on the enabled price table lists the price tables. */
    @Override
    public void onClick(View v) {
        if (v.isEnabled())
            ConsultaView.ConsultaTabelaPreco(v, getActivity(), this);
    }

    /**
     * Enables or disables the three edit views together, and does nothing while the fragment has
     * no view.
     */
    public void HabilitaCampos(boolean habilitar) {
        if (getView() == null)
            return;

        FuncoesUteis.SetEnableAllItens(this.getView().findViewById(R.id.swUtilizaSistemaFlex), habilitar);
        FuncoesUteis.SetEnableAllItens(this.getView().findViewById(R.id.getlookProdutoPreco), habilitar);
        FuncoesUteis.SetEnableAllItens(this.getView().findViewById(R.id.spiLimiteDesconto), habilitar);
    }

    @Override
    public void onDestroy() {
        // mParametros is null when start-up stopped on a missing Listener, and then there is
        // nothing to unregister.
        if (mParametros != null) {
            mParametros.getInstanceDispositivo()
                    .removeFieldOnChangeListener(this);
            mParametros.setOnChangeConfiguracaoServidorListener(null);
        }

        super.onDestroy();
    }

    @Override
    public void onChange(String trackedProperty, Object data) {

    }
}
