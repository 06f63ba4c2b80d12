/*
 * Scans any number of distinct order codes into a list and returns them together.
 * BarcodeCaptureActivity does the capture and hands each code to onSelectCodBarra. That method
 * adds the code to mListaPedido unless it is already there, and the RecyclerView's adapter reads
 * the same list by position. The floating button ends the screen with the list under
 * QR_CODE_VALUE_RETURN and RESULT_OK, but only once at least one code has been scanned. On back,
 * this class sets no result.
 */
package br.com.syrotix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import futura.android.mensage.br.MensagemView;
import futura.android.util.br.FuncoesUteis;

import genericFutura.barcodereader.BarcodeCaptureActivity;
import genericFutura.model.geral.Parametros;

import java.util.ArrayList;

public class QrCodePedidoListaActivity extends BarcodeCaptureActivity {
    public static final String QR_CODE_VALUE_RETURN = "qr_code_codigo";

    private RecyclerView mRegistros;
    private QrCodeArrayListAdapter mAdapter;
    private FloatingActionButton mBotaoConcluido;
    /**
     * Scanned codes in reading order with no repeats; the adapter uses it for count and binding,
     * and it is returned as the result.
     */
    private ArrayList<String> mListaPedido;

    public QrCodePedidoListaActivity() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FuncoesUteis.setBarcodeLineAnimation(this.findViewById(R.id.view_barcode_line_animation));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The list is created before the adapter is attached, so getItemCount never sees null.
        this.mListaPedido = new ArrayList<>();
        this.mAdapter = new QrCodeArrayListAdapter();
        this.mRegistros = this.findViewById(R.id.recycler_qr_codes);
        this.mRegistros.setAdapter(this.mAdapter);
        this.mRegistros.setLayoutManager(new LinearLayoutManager(this));
        this.mBotaoConcluido = this.findViewById(R.id.fab_qr_code_concluir);
        this.mBotaoConcluido.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An empty list shows a warning and keeps the screen open instead of returning an
                // empty result.
                if (QrCodePedidoListaActivity.this.mListaPedido.isEmpty()) {
                    MensagemView.show(QrCodePedidoListaActivity.this, "Selecione pelo menos um pedido para continuar!", MensagemView.MensageTipo.AVISO);
                } else {
                    QrCodePedidoListaActivity.this.finishAndReturn();
                }

            }
        });
    }

    public int getCameraSourceId() {
        // Shows the preview view for the configured reader type and hides the other; unmatched
        // types fall back to R.id.barcode without changing visibility.
        switch(Parametros.getInstace().getTipoLeitorCodigoBarras()) {
            case BARCODE:
                this.findViewById(R.id.barcode).setVisibility(View.GONE);
                this.findViewById(R.id.barcode_zxing).setVisibility(View.VISIBLE);
                return R.id.barcode_zxing;
            case GOOGLE:
                this.findViewById(R.id.barcode).setVisibility(View.VISIBLE);
                this.findViewById(R.id.barcode_zxing).setVisibility(View.GONE);
                return R.id.barcode;
            default:
                return R.id.barcode;
        }
    }

    protected void onSelectCodBarra(final String strCodigoBarras) {
        // contains compares strings exactly, so a code that differs only in case or spacing counts
        // as new. The list changes on the calling thread, while the refresh and the duplicate
        // warning are posted with runOnUiThread, since views may only be touched on the main
        // thread.
        if (!this.mListaPedido.contains(strCodigoBarras)) {
            this.mListaPedido.add(strCodigoBarras);
            this.runOnUiThread(new Runnable() {
                public void run() {
                    QrCodePedidoListaActivity.this.notifyDataSetChanged();
                }
            });
        } else {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    MensagemView.show(QrCodePedidoListaActivity.this, "Pedido já inserido", MensagemView.MensageTipo.AVISO);
                }
            });
        }

    }

    private void notifyDataSetChanged() {
        // Goes through the RecyclerView's attached adapter rather than mAdapter, and does nothing
        // if none is attached.
        if (this.mRegistros.getAdapter() != null) {
            this.mRegistros.getAdapter().notifyDataSetChanged();
        }

    }

    public void finishAndReturn() {
        Intent intent = new Intent();
        // An ArrayList<String> binds to the Serializable overload of putExtra, so the caller reads
        // it back as a Serializable.
        intent.putExtra(QR_CODE_VALUE_RETURN, this.mListaPedido);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public int getLayoutId() {
        return R.layout.activity_barcode_capture_lista;
    }

    public int getMainLayoutId() {
        return R.id.topLayout;
    }

    public int getCaptureRegionLayoutId() {
        return R.id.ll_overlay_face;
    }

    public class QrCodeArrayListAdapter extends RecyclerView.Adapter<ViewHolderson> {
        public QrCodeArrayListAdapter() {
        }

        public ViewHolderson onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflator = LayoutInflater.from(parent.getContext());
            // The cast requires the root of the item layout to be a LinearLayout.
            return new ViewHolderson((LinearLayout)inflator.inflate(R.layout.item_qr_code_lista, parent, false));
        }

        public void onBindViewHolder(ViewHolderson viewHolder, int position) {
            String pedido = QrCodePedidoListaActivity.this.mListaPedido.get(position);
            TextView mSequencia = viewHolder.mCardView.findViewById(R.id.txt_qr_code_sequencia);
            // Sequence numbers are 1-based from the position; for example, the third code scanned
            // shows 3.
            mSequencia.setText(Integer.toString(position + 1));
            TextView mNumero = viewHolder.mCardView.findViewById(R.id.txt_qr_code_numero);
            mNumero.setText(pedido);
        }

        public int getItemCount() {
            return QrCodePedidoListaActivity.this.mListaPedido.size();
        }
    }

    /**
     * Keeps only the row's root; its text views are looked up again on each bind.
     */
    public class ViewHolderson extends RecyclerView.ViewHolder {
        public LinearLayout mCardView;

        public ViewHolderson(LinearLayout v) {
            super(v);
            this.mCardView = v;
        }
    }
}
