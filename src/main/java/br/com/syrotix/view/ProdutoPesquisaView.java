/*
 * Shows a searchable product list for picking one product and returning its id to the calling
 * screen. onCreate can narrow the query to a price table passed in the intent, builds the list,
 * then runs consultar. consultar swaps the single cursor that the inner adapter reads for both
 * item count and row binding. The search box feeds a text filter into the same query object and
 * reruns consultar. Tapping a row puts that row's _id under PRODUCT_ID, sets RESULT_OK and
 * finishes. The activity owns the cursor and closes it on each new query and in onDestroy.
 */
package br.com.syrotix.view;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.syrotix.genericmodel.R;

import futura.android.util.br.FuncoesUteis;

import genericFutura.bd.produto.ProdutoConsultaDB;
import genericFutura.model.geral.Parametros;

import java.text.DecimalFormat;

public class ProdutoPesquisaView extends NavigationDrawerView  implements View.OnClickListener{

    /**
     * Result extra key holding the chosen product's _id as an int.
     */
    public static final String PRODUCT_ID = "product_id";
    /**
     * Input extra key for the price table; a value of 0 is treated the same as no extra.
     */
    public static final String TABLE_PRICE_ID = "table_price_id";
    private RecyclerView mRecyclerView;
    private TextView mEmptyText;
    /**
     * Current query result, shared with the adapter; null before the first query or after a failed
     * one, which the adapter reads as zero rows.
     */
    private Cursor mCursor;
    private ProdutoConsultaDB mProdutoConsulta;
    private ProdutoPesquisaView.ProdutoPesquisaAdapter mAdapter;
    private Integer mTabelaPrecoId;

    //=region Activity

    @Override
    public int getLayoutId() {
        return R.layout.activity_produto_pesquisa;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProdutoConsulta = new ProdutoConsultaDB();

        // The assignment inside the condition runs only when the extra exists, so otherwise
        // mTabelaPrecoId stays null; an extra of 0 also leaves the query without a price table
        // filter.
        if(getIntent().hasExtra(TABLE_PRICE_ID) && (mTabelaPrecoId = getIntent().getIntExtra(TABLE_PRICE_ID,0)) != 0){
            mProdutoConsulta.setTabelaPrecoId(mTabelaPrecoId);
        }

        // Components must exist before consultar, since it notifies mAdapter and toggles
        // mEmptyText.
        iniciaComponentes();

        consultar();
    }

    /**
     * inicia propriedades dos componentes
     */
    private void iniciaComponentes() {
        mRecyclerView = findViewById(R.id.recyclerView1);
        mEmptyText = findViewById(R.id.text_empty);

        findViewById(R.id.button1).setOnClickListener(this);

        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // specify an adapter
        mAdapter = new ProdutoPesquisaAdapter();
        mRecyclerView.setAdapter(mAdapter);

        setTitle(R.string.consulta_produto);
    }

    /**
     * Reruns the query with the current filters. The previous cursor is closed first so repeated
     * searches do not leave cursors open. A failed query is only logged and shows the empty text.
     */
    private void consultar() {

        if (mCursor != null && mCursor.isClosed() == false) {
            mCursor.close();
        }
        // Reset to null so that if Consulta throws, the adapter and the visibility check see no
        // rows rather than a closed cursor.
        mCursor = null;

        try {
            mCursor = mProdutoConsulta.Consulta();
        } catch (Exception erro) {
            erro.printStackTrace();
        }

        // The adapter reads mCursor directly, so it must be told after the swap; a full refresh is
        // used because the whole row set can change.
        mAdapter.notifyDataSetChanged();

        // Either the list or the empty text is shown, never both; a null cursor from a failed
        // query counts as empty.
        if(mCursor != null && mCursor.getCount() > 0){
            mEmptyText.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mEmptyText.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    //=endregion Activity

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        // Configure the SearchView of the menu
        SearchView searchView = (SearchView) (menu.findItem(R.id.button).getActionView());
        searchView.setQueryHint(getString(R.string.Pesquisar));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting stores the text filter on the query object and reruns it with the
                // current price table.
                mProdutoConsulta.setPesquisa(query);
                consultar();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only a cleared box resets the filter and requeries; other edits wait for submit,
                // so typing does not query on each key. Returning false leaves the default
                // handling to the SearchView.
                if(newText.isEmpty()){
                    mProdutoConsulta.setPesquisa(null);
                    consultar();
                }
                return false;
            }
        });

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * fecha o cursor
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the last cursor; earlier ones were already closed by consultar.
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
    }

    /**
     * classe para carregar os itens da lista
     */
    private class ProdutoPesquisaAdapter extends RecyclerView.Adapter<ProdutoPesquisaAdapter.ViewHolder> {


        /**
         * Built once per adapter from the monetary decimal mask in Parametros and the symbols from
         * FuncoesUteis, so every price row uses the same format.
         */
        private final DecimalFormat mDecimalFormat;

        public ProdutoPesquisaAdapter() {
            String format = Parametros.getInstace().getCasasDecimaisMonetarioMask();
            mDecimalFormat = new DecimalFormat(format, FuncoesUteis.getDecimalFormatSymbols());
        }

        // Create new views (invoked by the layout manager)
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View view = getLayoutInflater().inflate(R.layout.card_view_produto_pesquisa, parent, false);

            ViewHolder vh = new ViewHolder(view);

            return vh;

        }

        // Replace the contents of a view (invoked by the layout manager)
        public void onBindViewHolder(ViewHolder viewHolder, int position) {

            // Rows are read by moving the shared cursor to the adapter position; if the move
            // fails, the holder keeps its earlier content.
            if (mCursor != null && mCursor.moveToPosition(position)) {

                // Column indexes are looked up by name on every bind, so the query must return
                // _id, descricao, referencia, valor and foto_low.
                final int codigo = mCursor.getInt(mCursor.getColumnIndex("_id"));
                String descricao = mCursor.getString(mCursor.getColumnIndex("descricao"));
                final String referencia = mCursor.getString(mCursor.getColumnIndex("referencia"));
                double valor = mCursor.getDouble(mCursor.getColumnIndex("valor"));

                byte[] foto = mCursor.getBlob(mCursor.getColumnIndex("foto_low"));

                viewHolder.txtDescricao.setText(descricao);
                viewHolder.txtReferencia.setText(getString(R.string.Referencia) + ": " + referencia);
                viewHolder.txtPreco.setText(mDecimalFormat.format(valor));

                // A null or empty blob shows the no_image1 drawable; otherwise the bytes are
                // decoded during bind on the main thread.
                if (foto != null && foto.length > 0) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(foto, 0, foto.length);
                    viewHolder.imgFoto.setImageBitmap(bitmap);
                } else {
                    viewHolder.imgFoto.setImageResource(R.drawable.no_image1);
                }

                // codigo is captured per row, so the listener returns this row's id even after the
                // cursor has moved to other positions.
                viewHolder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra(PRODUCT_ID, codigo);
                    setResult(RESULT_OK,intent);
                    finish();
                });


            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        public int getItemCount() {

            // The count comes straight from the cursor, so it stays correct only if
            // notifyDataSetChanged follows each swap in consultar.
            if (mCursor != null) {
                return mCursor.getCount();
            }

            return 0;
        }

        /**
         * Holds the card's views so findViewById runs once per inflated card instead of on every
         * bind.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView txtDescricao;
            TextView txtReferencia;
            TextView txtPreco;
            ImageView imgFoto;

            public ViewHolder(View itemView) {
                super(itemView);

                txtDescricao = itemView.findViewById(R.id.textDescricao);
                txtReferencia = itemView.findViewById(R.id.textReferencia);
                txtPreco = itemView.findViewById(R.id.textView5);
                imgFoto = itemView.findViewById(R.id.imgProduto);
            }
        }
    }
}
