package br.com.syrotix.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Collects several distinct order codes in one session and returns them all when the done button
 * is pressed.
 */
public class QrCodePedidoListaActivity extends BarcodeCaptureActivity {
    public static final String QR_CODE_VALUE_RETURN = "qr_code_codigo";

    private RecyclerView mRegistros;
    private QrCodeArrayListAdapter mAdapter;
    private FloatingActionButton mBotaoConcluido;
    /**
     * Scanned codes in reading order. The adapter reads this list directly, and it is only
     * notified through runOnUiThread.
     */
    private ArrayList<String> mListaPedido;

    public QrCodePedidoListaActivity() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FuncoesUteis.setBarcodeLineAnimation(this.findViewById(2131363423));
        this.getWindow().addFlags(128);
        this.mListaPedido = new ArrayList();
        this.mAdapter = new QrCodeArrayListAdapter();
        this.mRegistros = (RecyclerView)this.findViewById(2131363426);
        this.mRegistros.setAdapter(this.mAdapter);
        this.mRegistros.setLayoutManager(new LinearLayoutManager(this));
        this.mBotaoConcluido = (FloatingActionButton)this.findViewById(2131363425);
        this.mBotaoConcluido.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Finishing with no codes is refused with a warning, so the result never carries
                // an empty list.
                if (QrCodePedidoListaActivity.this.mListaPedido.isEmpty()) {
                    MensagemView.show(QrCodePedidoListaActivity.this, "Selecione pelo menos um pedido para continuar!", MensagemView.MensageTipo.AVISO);
                } else {
                    QrCodePedidoListaActivity.this.finishAndReturn();
                }

            }
        });
    }

    public int getCameraSourceId() {
        switch(Parametros.getInstace().getTipoLeitorCodigoBarras()) {
            case BARCODE:
                this.findViewById(2131363420).setVisibility(View.GONE);
                this.findViewById(2131363421).setVisibility(View.VISIBLE);
                return 2131363421;
            case GOOGLE:
                this.findViewById(2131363420).setVisibility(View.VISIBLE);
                this.findViewById(2131363421).setVisibility(View.GONE);
                return 2131363420;
            default:
                return 2131363420;
        }
    }

    /**
     * Duplicates are detected by exact string match. A repeated read only shows a warning and the
     * list stays unchanged. Both paths post their UI work with runOnUiThread, so they reach the
     * views from whichever thread delivers the scan.
     */
    protected void onSelectCodBarra(final String strCodigoBarras) {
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

    /**
     * Does nothing when no adapter is attached.
     */
    private void notifyDataSetChanged() {
        if (this.mRegistros.getAdapter() != null) {
            this.mRegistros.getAdapter().notifyDataSetChanged();
        }

    }

    public void finishAndReturn() {
        Intent intent = new Intent();
        // The ArrayList is stored as a Serializable under the same key the single-scan screens use
        // for one String. Callers must read it with the matching type.
        intent.putExtra("qr_code_codigo", this.mListaPedido);
        this.setResult(-1, intent);
        this.finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public int getLayoutId() {
        return 2131558914;
    }

    public int getMainLayoutId() {
        return 2131363424;
    }

    public int getCaptureRegionLayoutId() {
        return 2131363422;
    }

    /**
     * Binds rows straight from mListaPedido, with no copy, so the row count follows the list size.
     */
    public class QrCodeArrayListAdapter extends RecyclerView.Adapter<ViewHolderson> {
        public QrCodeArrayListAdapter() {
        }

        public ViewHolderson onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflator = LayoutInflater.from(parent.getContext());
            LinearLayout x = (LinearLayout)inflator.inflate(2131558916, parent, false);
            return new ViewHolderson(x);
        }

        public void onBindViewHolder(ViewHolderson viewHolder, int position) {
            String pedido = (String)QrCodePedidoListaActivity.this.mListaPedido.get(position);
            TextView mSequencia = (TextView)viewHolder.mCardView.findViewById(2131363429);
            // The sequence number is 1-based: the first scanned code shows 1.
            mSequencia.setText(Integer.toString(position + 1));
            TextView mNumero = (TextView)viewHolder.mCardView.findViewById(2131363428);
            mNumero.setText(pedido);
        }

        public int getItemCount() {
            return QrCodePedidoListaActivity.this.mListaPedido.size();
        }
    }

    public class ViewHolderson extends RecyclerView.ViewHolder {
        public LinearLayout mCardView;

        public ViewHolderson(LinearLayout v) {
            super(v);
            this.mCardView = v;
        }
    }
}
