package br.com.syrotix.fragment.configuracoes;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

import br.com.syrotix.genericmodel.R;

/** The Bluetooth printer settings: printing on or off, the paired printer, the print layout. */
public class ConfiguracaoImpressBluetoothFrag extends ConfiguracaoBaseFrag {

    public ConfiguracaoImpressBluetoothFrag() {
        super(R.layout.fragment_configuracao_impress_bluetooth);
    }

    @Override
    protected void dataBinding() {
        bindSwitch(R.id.swUtilizaImpressoraBluetooth, "UtilizaImpressoraBluetooth");
        bindLookup(R.id.getlookLayoutImpressora, "LayoutFuturaMobileInteger");

        // The paired printers after an empty entry for none; listing them needs the Bluetooth
        // permission, so it comes last.
        ArrayList<String> enderecos = new ArrayList<>();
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
        spinner(R.id.spiImpressoraBluetooth, nomes.toArray(),
                Math.max(0, enderecos.indexOf(mParametros.getImpressoraBluetooth())),
                p -> mParametros.setImpressoraBluetooth(enderecos.get(p)));
    }
}
