/*
 * Subclasses pass their layout to the constructor and implement dataBinding. It runs from
 * onActivityCreated once mParametros is loaded, and uses bindSwitch, bindLookup and spinner to tie
 * views to Parametros properties named by string. bindLookup also makes the field clickable.
 * onClick and OnResult use the same test, getlookEmailConta or not, to choose between the e-mail
 * account and the print layout. A subclass may override getParametros to read from a different
 * host interface.
 */
package br.com.syrotix.fragment.configuracoes;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import bindroid.BindingMode;
import bindroid.ui.AutofitTextViewTextPropertyInteger;
import bindroid.ui.SwitchCheckedPropertyBoolean;
import bindroid.ui.UiBinder;
import bindroid.utils.Property;

import br.com.syrotix.genericmodel.R;

import futura.android.consulta.dinamica.br.DinamicaConsultaView;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import genericFutura.model.geral.Parametros;
import genericFutura.view.ConsultaView;

/**
 * A settings fragment, like ConfiguracaoFlexFrag: once its host is created it binds its fields
 * to the host's Parametros (got through the host's Listener); a failure is shown. A tap on an
 * enabled lookup lists the server's e-mail accounts or print layouts to choose from.
 */
public abstract class ConfiguracaoBaseFrag extends Fragment
        implements View.OnClickListener, DinamicaConsultaView.DinamicaConsultaResult {

    /**
     * The host activity must implement this, or the cast in getParametros throws
     * ClassCastException, which onActivityCreated catches and shows.
     */
    public interface Listener {
        Parametros onGetParametros();
    }

    /**
     * Receives the index chosen in a spinner built by spinner().
     */
    interface Selecao {
        void onSelecao(int pPosicao);
    }

    protected Parametros mParametros;

    ConfiguracaoBaseFrag(int pLayout) {
        super(pLayout);
    }

    /**
     * Asks the host on every call. onActivityCreated keeps the result in mParametros.
     */
    protected Parametros getParametros() {
        return ((Listener) getActivity()).onGetParametros();
    }

    protected abstract void dataBinding();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            mParametros = getParametros();
            // dataBinding needs mParametros and the view, which exists by this point. An exception
            // partway through leaves the bindings already made in place.
            dataBinding();
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
        }
    }

    protected void bindSwitch(int pId, String pPropriedade) {
        // With TWO_WAY, flipping the switch writes the property and a change to the property moves
        // the switch.
        UiBinder.bind(new SwitchCheckedPropertyBoolean(getView().findViewById(pId)),
                mParametros, pPropriedade, BindingMode.TWO_WAY);
    }

    /** The code is written when the field loses focus. */
    protected void bindLookup(int pId, String pPropriedade) {
        UiBinder.bind(new AutofitTextViewTextPropertyInteger(getView().findViewById(pId),
                Property.OnBlinding.FOCUS), mParametros, pPropriedade, BindingMode.TWO_WAY);
        // The fragment handles the tap itself, and onClick then picks the lookup by view id.
        getView().findViewById(pId).setOnClickListener(this);
    }

    @Override
    public void onClick(View pView) {
        // A disabled field opens no lookup.
        if (!pView.isEnabled())
            return;
        // Only getlookEmailConta is treated specially. Every other lookup view, such as
        // getlookLayoutPedido or getlookLayoutImpressora, opens the print layout list.
        if (pView.getId() == R.id.getlookEmailConta)
            ConsultaView.ConsultaEmailConta(pView, getActivity(), this);
        else
            ConsultaView.ConsultaLayoutImpressao(pView, getActivity(), this);
    }

    @Override
    public void OnResult(Object resultado, Integer requestCode) {
        // This mirrors onClick: an account id for getlookEmailConta and a layout id for any other
        // request code. The result is cast to Integer.
        if (requestCode == R.id.getlookEmailConta)
            mParametros.setEmailInteger((Integer) resultado);
        else
            mParametros.setLayoutFuturaMobileInteger((Integer) resultado);
    }

    protected void spinner(int pId, Object[] pValores, int pPosicao, Selecao pSelecao) {
        Spinner spinner = getView().findViewById(pId);
        ArrayAdapter<Object> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, pValores);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // pPosicao must be a valid index into pValores, such as an enum ordinal that matches
        // values().
        spinner.setSelection(pPosicao);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the array given as pValores, so callers map it back with
                // values()[p] or a list kept in the same order.
                pSelecao.onSelecao(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
