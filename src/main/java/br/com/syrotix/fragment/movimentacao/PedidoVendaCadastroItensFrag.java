/*
 * This is the item-entry tab of the order: a code field, quantity and value fields, lookup and
 * barcode buttons, and the list of items already in the order. gravarItem takes the item under
 * entry and reads the fields into it, loading a product when the code changed. It then validates
 * the item and hands it to ControleEstoqueVenda. A positive result adds the item to the order,
 * resets entry through cancelarItem and refreshes the list. Every outcome shown here ends by
 * running the optional pAoFinalizar callback through finalizar. Both display methods return early
 * until the views exist, so the activity may call them before onCreateView.
 */
package br.com.syrotix.fragment.movimentacao;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.barcodereader.ui.cameraNew.VendaBarcodeCaptureActivity;
import br.com.syrotix.genericmodel.R;
import br.com.syrotix.view.PedidoVendaView;

import futura.android.basedados.br.exception.FuturaException;
import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import genericFutura.controle.ControleEstoqueVenda;
import genericFutura.model.geral.Parametros;
import genericFutura.model.pedido.PedidoItem;
import genericFutura.view.ProdutoBarcodeCaptureActivity;

import java.text.DecimalFormat;

/**
 * O codigo digitado carrega o produto (codigo de barras, senao referencia, senao grade) no item em
 * digitacao; adicionar passa pela regra de estoque e poe o item no pedido com a quantidade do campo
 * (1 quando vazio) e o valor unitario do campo (o da tabela de preco quando vazio).
 */
public class PedidoVendaCadastroItensFrag extends AbsPedidoVendaCadastroItensFrag {

    /**
     * This item is set from outside and used by the next gravarItem instead of the listener's
     * current item. It is cleared at the start of that call and by cancelarItem.
     */
    private PedidoItem mPedidoItemDigitacao;
    private EditText mEdtCodigo;
    private EditText mEdtQuantidade;
    private EditText mEdtValor;
    private TextView mTxtProduto;
    private TextView mTxtVazio;
    private RecyclerView mRecyclerItens;
    /**
     * One format both shows and parses unit values, so typed and displayed values share the
     * monetary mask and the app's separators.
     */
    private DecimalFormat mDecimalFormat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pedido_venda_itens, container, false);
        mDecimalFormat = new DecimalFormat(Parametros.getInstace().getCasasDecimaisMonetarioMask(), FuncoesUteis.getDecimalFormatSymbols());

        mEdtCodigo = view.findViewById(R.id.edt_item_codigo);
        mEdtQuantidade = view.findViewById(R.id.edt_item_quantidade);
        mEdtValor = view.findViewById(R.id.edt_item_valor);
        mTxtProduto = view.findViewById(R.id.txt_item_produto);
        mTxtVazio = view.findViewById(R.id.txt_itens_vazio);
        mRecyclerItens = view.findViewById(R.id.recycler_itens);
        mRecyclerItens.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerItens.setAdapter(new ItensAdapter());

        // Returning true consumes the action, so the default editor action does not also run.
        mEdtCodigo.setOnEditorActionListener((v, actionId, event) -> {
            // Enter de teclado ou leitor chega na descida e na subida da tecla: so a descida grava.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                gravarItem(true, null);
            }
            return true;
        });
        view.findViewById(R.id.btn_item_adicionar).setOnClickListener(v -> gravarItem(true, null));
        // The host activity must be a PedidoVendaView. For the two capture buttons it must also
        // implement the listener interfaces cast below; otherwise the click throws
        // ClassCastException.
        view.findViewById(R.id.btn_item_pesquisar).setOnClickListener(v -> ((PedidoVendaView) getActivity()).abrirPesquisaProdutoPDV());
        view.findViewById(R.id.btn_item_ler_codigos).setOnClickListener(v -> VendaBarcodeCaptureActivity.start(getActivity()
                , (VendaBarcodeCaptureActivity.OnArrayCaptureListener) getActivity()));
        // Com um codigo de produto digitado localiza o item por ele; sem codigo le um codigo de barras.
        view.findViewById(R.id.btn_item_localizar).setOnClickListener(v -> {
            String codigo = mEdtCodigo.getText().toString().trim();
            if (codigo.isEmpty()) {
                ProdutoBarcodeCaptureActivity.start(getActivity(), (ProdutoBarcodeCaptureActivity.OnCaptureListener) getActivity());
            } else {
                mListener.localizarItemVenda(codigo);
            }
        });

        atualizarDataBindingProduto();
        setVisibleCardViewItens();
        return view;
    }

    @Override
    public EditText getEditCodigoBarras() {
        return mEdtCodigo;
    }

    @Override
    public void setPedidoItemDigitacao(PedidoItem pPedidoItem) {
        mPedidoItemDigitacao = pPedidoItem;
    }

    /**
     * This overwrites the value field with the item's unit value. That is why gravarItem reads the
     * typed value before loading a product.
     */
    @Override
    public void atualizarDataBindingProduto() {
        if (mTxtProduto == null) {
            return;
        }

        PedidoItem item = mListener.getPedidoItem();
        if (item == null || item.getProduto() == null) {
            mTxtProduto.setText("");
            mEdtValor.setText("");
            return;
        }

        // A null unit value leaves the field empty. In the product line below, null value or stock
        // shows as "-".
        mEdtValor.setText(texto(item.getUnitValor()));

        mTxtProduto.setText(getString(R.string.pedido_venda_item_produto_x, item.getDescricao()
                , item.getUnitValor() == null ? "-" : mDecimalFormat.format(item.getUnitValor())
                , item.getEstoque() == null ? "-" : String.valueOf(item.getEstoque())));
    }

    @Override
    public void setVisibleCardViewItens() {
        if (mRecyclerItens == null) {
            return;
        }

        // The adapter reads the order's list directly. notifyDataSetChanged is needed after every
        // change to that list, and this method is the refresh point after an add.
        boolean vazio = mListener.getPedido().getPedidoItens().isEmpty();
        mTxtVazio.setVisibility(vazio ? View.VISIBLE : View.GONE);
        mRecyclerItens.setVisibility(vazio ? View.GONE : View.VISIBLE);
        mRecyclerItens.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void cancelarItem() {
        // The listener is asked for a new entry item and its return value is ignored. Code and
        // quantity are cleared only once the view exists. The value field is reset by
        // atualizarDataBindingProduto.
        mPedidoItemDigitacao = null;
        mListener.onNovoItemDigitacao();
        if (mEdtCodigo != null) {
            mEdtCodigo.setText("");
            mEdtQuantidade.setText("");
        }
        atualizarDataBindingProduto();
    }

    @Override
    public void gravarItem(boolean pLerCampos, final Runnable pAoFinalizar) {
        // Taking and clearing the outside item first means it is used by one call only, even when
        // that call fails.
        final PedidoItem item = mPedidoItemDigitacao != null ? mPedidoItemDigitacao : mListener.getPedidoItem();
        mPedidoItemDigitacao = null;

        try {
            if (pLerCampos) {
                // Lido antes de carregar o produto, que mostra no campo o preco da tabela.
                String valor = mEdtValor.getText().toString().trim();
                // The product is captured before any reload, so the value check below can tell
                // whether the code switched products.
                Integer produto = item.getProdutoInteger();
                // O codigo que a pesquisa pos no campo (o id do produto ja carregado) nao e lido de novo.
                String codigo = mEdtCodigo.getText().toString().trim();
                // With product 42 loaded and "42" in the field, nothing reloads. A code such as
                // "7891000" resets the item with Novo and loads by that code. An empty code keeps
                // the current product.
                if (!codigo.isEmpty() && !codigo.equals(String.valueOf(item.getProdutoInteger()))) {
                    item.Novo();
                    item.carregarProduto(null, codigo, codigo, item.getTabelaPrecoInteger(), null, item.getState());
                    // Sem produto: o codigo abriu o dialogo de grade, que adiciona as variantes.
                    if (item.getProduto() == null) {
                        finalizar(pAoFinalizar);
                        return;
                    }
                }

                String quantidade = mEdtQuantidade.getText().toString().trim().replace(',', '.');
                // The comma becomes a dot, so "2,5" parses as 2.5 and empty means 1. Text that is
                // not a number throws; the catch below shows it.
                item.setQuantidade(quantidade.isEmpty() ? 1f : Float.parseFloat(quantidade));

                // O valor digitado vale para o produto que ja estava em digitacao; outro produto fica
                // com o preco da tabela.
                if (!valor.isEmpty() && !valor.equals(texto(item.getUnitValor()))
                        && produto != null && produto.equals(item.getProdutoInteger())) {
                    item.setUnitValor(mDecimalFormat.parse(valor).floatValue());
                }
            }

            item.Validar();
            // A null or zero unit value refreshes the display and throws. The catch then shows the
            // message and still runs the callback.
            if (item.getUnitValor() == null || item.getUnitValor() == 0) {
                atualizarDataBindingProduto();
                throw new FuturaException(FuncoesUteis.formatDoisPontos(R.string.insira_valor_produto, item.getDescricao()));
            }
        } catch (Exception e) {
            MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
            finalizar(pAoFinalizar);
            return;
        }

        // The stock calculation decides the outcome. Its confirmation dialog answers "yes" through
        // pListener.onConfirmacao, and "no" ends only by running the callback.
        new ControleEstoqueVenda().calcularEstoque(item, mListener.getPedido(), new ControleEstoqueVenda.CalculoEstoqueListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onShowConfirmacao(final ControleEstoqueVenda.CalculoEstoqueConfirmacaoListener pListener, String pMensagem) {
                FuncoesUteis.Confirmacao(R.string.atencao, pMensagem, getActivity(), (d, w) -> pListener.onConfirmacao()
                        , (d, w) -> finalizar(pAoFinalizar));
            }

            @Override
            public void onResult() {
                try {
                    // The item is added before cancelarItem asks for a new entry item. If AddItem
                    // throws, entry is not reset, so the item stays on screen.
                    mListener.getPedido().AddItem(item);
                    cancelarItem();
                    setVisibleCardViewItens();
                } catch (Exception e) {
                    MensagemView.show(getActivity(), FuncoesUteis.getExceptionMessage(e), MensagemView.MensageTipo.ERRO);
                }
                finalizar(pAoFinalizar);
            }

            @Override
            public void onError(String pMensagem) {
                MensagemView.show(getActivity(), pMensagem, MensagemView.MensageTipo.ERRO);
                finalizar(pAoFinalizar);
            }
        });
    }

    /**
     * Null gives "". The comparison in gravarItem needs the same formatting as the value field.
     */
    private String texto(Float pValor) {
        return pValor == null ? "" : mDecimalFormat.format(pValor);
    }

    private void finalizar(Runnable pAoFinalizar) {
        if (pAoFinalizar != null) {
            pAoFinalizar.run();
        }
    }

    @Override
    public void estoqueAutomatico(PedidoItem pPedidoItem) throws Exception {
        atualizarDataBindingProduto();
    }

    /**
     * The adapter has no copy of the items. The count and each row come from the order's list at
     * bind time. A row shows "sequence - description", then quantity, unit value (or "-") and
     * total.
     */
    private class ItensAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract. Row
            // views are looked up on each bind.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.card_view_pedido_venda_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PedidoItem item = mListener.getPedido().getPedidoItens().get(position);
            ((TextView) holder.itemView.findViewById(R.id.txt_item_descricao)).setText(item.getSequencia() + " - " + item.getDescricao());
            ((TextView) holder.itemView.findViewById(R.id.txt_item_valores)).setText(getString(R.string.pedido_venda_item_valores_x
                    , String.valueOf(item.getQuantidade()), item.getUnitValor() == null ? "-" : mDecimalFormat.format(item.getUnitValor())
                    , mDecimalFormat.format(item.getTotal())));
        }

        @Override
        public int getItemCount() {
            return mListener.getPedido().getPedidoItens().size();
        }
    }
}
