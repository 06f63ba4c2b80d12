package br.com.syrotix.fragment.configuracoes;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.SwitchCheckedPropertyBoolean;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;
import futura.android.util.br.customizacoes.Getlookup;

import genericFutura.model.geral.Parametros;

/**
 * A settings fragment, like ConfiguracaoFlexFrag: once its host is created it binds its fields
 * to the host's Parametros (got through the host's Listener); a failure is shown.
 */
public abstract class ConfiguracaoBaseFrag extends Fragment {

    public interface Listener {
        Parametros onGetParametros();
    }

    interface Selecao {
        void onSelecao(int pPosicao);
    }

    protected Parametros mParametros;

    ConfiguracaoBaseFrag(int pLayout) {
        super(pLayout);
    }

    protected Parametros getParametros() {
        return ((Listener) getActivity()).onGetParametros();
    }

    protected abstract void dataBinding();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            mParametros = getParametros();
            dataBinding();
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    protected void bindSwitch(int pId, String pPropriedade) {
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch) getView().findViewById(pId)),
                mParametros, pPropriedade, BindingMode.TWO_WAY);
    }

    /** The code is written when the field loses focus. */
    protected void bindLookup(int pId, String pPropriedade) {
        UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(pId),
                Property.OnBlinding.FOCUS), mParametros, pPropriedade, BindingMode.TWO_WAY);
    }

    protected void spinner(int pId, Object[] pValores, int pPosicao, Selecao pSelecao) {
        Spinner spinner = getView().findViewById(pId);
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, pValores);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(pPosicao);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pSelecao.onSelecao(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
