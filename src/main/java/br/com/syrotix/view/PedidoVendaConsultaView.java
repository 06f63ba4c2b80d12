/*
 * Shows the stored orders, queried again on every resume so edits made in PedidoVendaView appear
 * on return. The adapter reads the shared mCursor by position, and consultar swaps that cursor and
 * switches between the list and the empty text. Whether a caller is waiting for a result decides
 * both what a tap does and what back does. With a caller, a tap returns the order id and back
 * returns a cancel; without one, a tap offers the operations and back goes to the drawer's own
 * handling.
 */
package br.com.syrotix.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.genericmodel.R;
import br.com.syrotix.lib.tipo.TiposComum;

import futura.android.dialog.SubMenuDialog;
import futura.android.util.br.FuncoesUteis;

import genericFutura.bd.pedido.PedidoDB;
import genericFutura.model.geral.Parametros;

import java.text.DecimalFormat;

/**
 * Lista dos pedidos gravados. Novo abre PedidoVendaView como NOVO; tocar num pedido pergunta
 * VISUALIZAR / EDITAR / COPIAR_PEDIDO e abre PedidoVendaView com "id" e "operacao". Aberta para
 * resultado (escolha de pedido), o toque devolve o "id" do pedido.
 */
public class PedidoVendaConsultaView extends NavigationDrawerView {

    private RecyclerView mRecyclerView;
    private TextView mEmptyText;
    private Cursor mCursor;
    private PedidoAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pedido_venda_consulta;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRecyclerView = findViewById(R.id.recycler_pedidos);
        mEmptyText = findViewById(R.id.txt_pedidos_vazio);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PedidoAdapter();
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.fab_novo_pedido).setOnClickListener(v -> abrirPedido(0, SubMenuDialog.SubMenuTipo.NOVO));
    }

    @Override
    public void onResume() {
        super.onResume();
        consultar();
    }

    /**
     * The old cursor is closed before the new one replaces it, and the adapter is notified after
     * the swap so it binds from the new rows; a null cursor counts as empty.
     */
    private void consultar() {
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }

        mCursor = PedidoDB.getInstance().getPedidos();
        mAdapter.notifyDataSetChanged();
        boolean vazio = mCursor == null || mCursor.getCount() == 0;
        mEmptyText.setVisibility(vazio ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(vazio ? View.GONE : View.VISIBLE);
    }

    private void onPedidoClick(final int pId) {
        // getCallingActivity is non-null only when this was started with startActivityForResult,
        // which turns a tap into picking the order.
        if (getCallingActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("id", pId);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        SubMenuDialog.show(this, new SubMenuDialog.SubMenuTipo[]{SubMenuDialog.SubMenuTipo.VISUALIZAR
                        , SubMenuDialog.SubMenuTipo.EDITAR, SubMenuDialog.SubMenuTipo.COPIAR_PEDIDO}
                , pTipo -> abrirPedido(pId, pTipo));
    }

    /**
     * The operation goes as its ordinal, which ties the extra to SubMenuTipo's declaration order;
     * the new-order button passes id 0.
     */
    private void abrirPedido(int pId, SubMenuDialog.SubMenuTipo pOperacao) {
        Intent intent = new Intent(this, PedidoVendaView.class);
        intent.putExtra("id", pId);
        intent.putExtra("operacao", pOperacao.ordinal());
        configurarMenuNavegacao(intent);
        startActivity(intent);
    }

    @Override
    protected void voltar() {
        if (getCallingActivity() != null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        super.voltar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor outlives consultar, so it is closed here together with the activity.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
    }

    private class PedidoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Built once per adapter from the monetary mask in the settings; the mask is read when the
         * activity is created, not on each resume.
         */
        private final DecimalFormat mDecimalFormat = new DecimalFormat(
                Parametros.getInstace().getCasasDecimaisMonetarioMask(), FuncoesUteis.getDecimalFormatSymbols());

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.card_view_pedido_venda, parent, false)) {
            };
        }

        private void texto(View pView, int pId, String pTexto) {
            ((TextView) pView.findViewById(pId)).setText(pTexto);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A position the cursor cannot reach leaves the row as it was instead of throwing.
            if (mCursor == null || !mCursor.moveToPosition(position)) {
                return;
            }

            final int id = mCursor.getInt(mCursor.getColumnIndex("_id"));
            String nroPedido = mCursor.getString(mCursor.getColumnIndex("nro_pedido"));
            // A blank order number falls back to the local id: nro_pedido null with _id 42 shows
            // 42.
            texto(holder.itemView, R.id.txt_pedido_numero, nroPedido == null || nroPedido.trim().isEmpty() ? String.valueOf(id) : nroPedido);
            texto(holder.itemView, R.id.txt_pedido_cliente, mCursor.getString(mCursor.getColumnIndex("nome")));
            texto(holder.itemView, R.id.txt_pedido_total, mDecimalFormat.format(mCursor.getDouble(mCursor.getColumnIndex("total"))));
            // status holds a PedidoStatus ordinal; a value outside the enum's range throws
            // ArrayIndexOutOfBoundsException.
            texto(holder.itemView, R.id.txt_pedido_status, TiposComum.PedidoStatus.values()[mCursor.getInt(mCursor.getColumnIndex("status"))].name());
            // The id is captured per bind, so a recycled view's listener points at the row bound
            // last.
            holder.itemView.setOnClickListener(v -> onPedidoClick(id));
        }

        @Override
        public int getItemCount() {
            return mCursor == null ? 0 : mCursor.getCount();
        }
    }
}
