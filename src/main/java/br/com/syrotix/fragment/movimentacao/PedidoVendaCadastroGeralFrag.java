/*
 * Edits the order's client, price table and order type as whole numbers. Each field is applied
 * when its editor action fires or when it loses focus. After that, all three fields and the client
 * name are rewritten from the order held by the listener. The screen therefore always shows what
 * the order accepted, not what was typed.
 */
package br.com.syrotix.fragment.movimentacao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.syrotix.genericmodel.R;

import genericFutura.model.pedido.Pedido;

/**
 * Cliente, tabela de preco e tipo do pedido. Um valor alterado vai ao pedido, que avisa a activity
 * (troca de cliente, de tabela, de tipo).
 */
public class PedidoVendaCadastroGeralFrag extends PedidoVendaCadastroFrag {

    private EditText mEdtCliente;
    private EditText mEdtTabelaPreco;
    private EditText mEdtTipoPedido;
    private TextView mTxtClienteNome;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedido_venda_geral, container, false);
        mEdtCliente = view.findViewById(R.id.edt_pedido_cliente);
        mTxtClienteNome = view.findViewById(R.id.txt_pedido_cliente_nome);
        mEdtTabelaPreco = view.findViewById(R.id.edt_pedido_tabela_preco);
        mEdtTipoPedido = view.findViewById(R.id.edt_pedido_tipo_pedido);

        // The same two listeners go on each field. Returning false leaves the editor action
        // unconsumed, so its default behaviour still runs. A field can be applied twice for one
        // edit: once on the action and once on the focus loss that may follow.
        for (EditText edt : new EditText[]{mEdtCliente, mEdtTabelaPreco, mEdtTipoPedido}) {
            edt.setOnEditorActionListener((v, actionId, event) -> {
                aplicar((EditText) v);
                return false;
            });
            edt.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    aplicar((EditText) v);
                }
            });
        }

        return view;
    }

    private void aplicar(EditText pCampo) {
        Pedido pedido = mListener.getPedido();
        String texto = pCampo.getText().toString().trim();
        // Empty text becomes null, so clearing the table or type field clears it on the order. For
        // example, " 7 " trims to 7.
        Integer valor = texto.isEmpty() ? null : Integer.valueOf(texto);

        // O pedido so avisa a troca de tabela e de tipo quando o valor muda; a de cliente, sempre.
        if (pCampo == mEdtCliente) {
            // An empty client field never clears the client. The old code comes back through
            // preencherCampos. The same code is also skipped, so the always-notified change runs
            // only for a real new client.
            if (valor != null && !valor.equals(pedido.getCadastroInteger())) {
                pedido.setCadastroInteger(valor);
            }
        } else if (pCampo == mEdtTabelaPreco) {
            pedido.setTabelaPrecoInteger(valor);
        } else {
            pedido.setTipoPedidoInteger(valor);
        }

        // Rewriting from the order undoes input that the order did not take. It also shows the
        // name of the client now set.
        preencherCampos();
    }

    @Override
    protected void preencherCampos() {
        Pedido pedido = mListener.getPedido();
        // Null values show as empty text through texto().
        mEdtCliente.setText(texto(pedido.getCadastroInteger()));
        mTxtClienteNome.setText(pedido.getCadastroNome());
        mEdtTabelaPreco.setText(texto(pedido.getTabelaPrecoInteger()));
        mEdtTipoPedido.setText(texto(pedido.getTipoPedidoInteger()));
    }

    private static String texto(Integer pValor) {
        return pValor == null ? "" : String.valueOf(pValor);
    }
}
