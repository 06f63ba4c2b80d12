/*
 * Edits the order's carrier code. The field is written to the order when it loses focus.
 * preencherCampos, which the base class runs on resume and on each order change, copies the
 * order's value back into the field.
 */
package br.com.syrotix.fragment.movimentacao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.syrotix.genericmodel.R;

/**
 * Entrega: a transportadora do pedido (vinda do cliente, alteravel).
 */
public class PedidoVendaCadastroEntregaFrag extends PedidoVendaCadastroFrag {

    private EditText mEdtTransportadora;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedido_venda_entrega, container, false);
        mEdtTransportadora = view.findViewById(R.id.edt_pedido_transportadora);
        mEdtTransportadora.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String texto = mEdtTransportadora.getText().toString().trim();
                // Blank text stores null. Otherwise the trimmed text is parsed, so " 12 " stores
                // 12.
                mListener.getPedido().setTransportadoraInteger(texto.isEmpty() ? null : Integer.valueOf(texto));
            }
        });
        return view;
    }

    @Override
    protected void preencherCampos() {
        Integer transportadora = mListener.getPedido().getTransportadoraInteger();
        // A null value shows as an empty field, which matches the rule that blank text is written
        // as null.
        mEdtTransportadora.setText(transportadora == null ? "" : String.valueOf(transportadora));
    }
}
