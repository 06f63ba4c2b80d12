package br.com.syrotix.fragment.configuracoes;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import br.com.syrotix.genericmodel.R;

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
 * Edits the Bluetooth printer settings (printing on or off, the paired printer, the print layout)
 * directly on the Parametros owned by the host activity.
 */
public class ConfiguracaoImpressBluetoothFrag extends Fragment {

    private Parametros mParametros;

    public interface Listener {
        Parametros onGetParametros();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_configuracao_impress_bluetooth, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (!(getActivity() instanceof ConfiguracaoImpressBluetoothFrag.Listener))
                throw new Exception("Interface ConfiguracaoImpressBluetoothFrag.Listener não implementada.");
            mParametros = ((ConfiguracaoImpressBluetoothFrag.Listener) getActivity()).onGetParametros();
            dataBinding();
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e),
                    MensagemView.MensageTipo.ERRO);
        }
    }

    private void dataBinding() {
        UiBinder.bind(new SwitchCheckedPropertyBoolean((Switch) getView().findViewById(R.id.swUtilizaImpressoraBluetooth)),
                mParametros, "UtilizaImpressoraBluetooth", BindingMode.TWO_WAY);

        UiBinder.bind(new AutofitTextViewTextPropertyInteger((Getlookup) getView().findViewById(R.id.getlookLayoutImpressora), Property.OnBlinding.FOCUS),
                mParametros, "LayoutFuturaMobileInteger", BindingMode.TWO_WAY);

        // The paired printers, after an empty entry for none; the list needs the Bluetooth
        // permission, so it comes last.
        final ArrayList<String> enderecos = new ArrayList<>();
        ArrayList<String> nomes = new ArrayList<>();
        enderecos.add(null);
        nomes.add("");
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                enderecos.add(device.getAddress());
                nomes.add(device.getName() + " (" + device.getAddress() + ")");
            }
        }

        Spinner spinner = (Spinner) getView().findViewById(R.id.spiImpressoraBluetooth);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, nomes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(Math.max(0, enderecos.indexOf(mParametros.getImpressoraBluetooth())));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mParametros.setImpressoraBluetooth(enderecos.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
