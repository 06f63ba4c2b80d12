/*
 * Batch barcode screen built on ProdutoBarcodeCaptureActivity. The base class reports each code
 * read through onSelectCodBarra, which looks up the product on the calling thread and changes the
 * list and counter only inside runOnUiThread. The listener passes through the static sListener set
 * by start(). Concluir gets it back by casting what fechar() returns.
 */
package br.com.syrotix.barcodereader.ui.cameraNew;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import br.com.syrotix.barcodereader.parcelable.BarcodeReaderProdutoParcelable;
import br.com.syrotix.genericmodel.R;

import futura.android.basedados.br.BaseDados;
import futura.android.mensage.br.MensagemView;

import genericFutura.view.ProdutoBarcodeCaptureActivity;

import java.util.ArrayList;

/**
 * Captura em lote: cada codigo lido de um produto (produto_codigo_barra ou produto_codigo_caixa)
 * entra na lista com quantidade 1 e valor 0 (preco da tabela); "Concluir" fecha a tela e entrega a
 * lista ao OnArrayCaptureListener de quem a abriu por start().
 */
public class VendaBarcodeCaptureActivity extends ProdutoBarcodeCaptureActivity {

    public interface OnArrayCaptureListener {
        void onCapture(ArrayList<BarcodeReaderProdutoParcelable> pArrayProduto);
    }

    private final ArrayList<BarcodeReaderProdutoParcelable> mProdutos = new ArrayList<>();

    /**
     * Only one listener is held at a time: a second start() before the first capture ends replaces
     * the first listener.
     */
    public static void start(Activity pActivity, OnArrayCaptureListener pListener) {
        sListener = pListener;
        pActivity.startActivity(new Intent(pActivity, VendaBarcodeCaptureActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If fechar() gives null, nothing is delivered. Otherwise the listener receives mProdutos
        // itself, not a copy.
        findViewById(R.id.btn_venda_barcode_concluir).setOnClickListener(v -> {
            OnArrayCaptureListener listener = (OnArrayCaptureListener) fechar();
            if (listener != null) {
                listener.onCapture(mProdutos);
            }
        });
    }

    @Override
    protected void onSelectCodBarra(final String strCodigoBarras) {
        BarcodeReaderProdutoParcelable produto = null;
        try {
            // One query finds the product whose item barcode or box barcode matches. Its first
            // column is the produto_codigo_barra id for that code, so a code found only among box
            // barcodes has no item-barcode id.
            Cursor cursor = BaseDados.getInstance().select("select (select cb._id from produto_codigo_barra cb"
                    + " where cb.codigo_barra = ?), p._id, p.descricao from produto p where p._id in"
                    + " (select fk_produto from produto_codigo_barra where codigo_barra = ?"
                    + " union select fk_produto from produto_codigo_caixa where codigo_barra = ?)"
                    , new String[]{strCodigoBarras, strCodigoBarras, strCodigoBarras});
            // A null cursor leaves produto null, and so does any exception while reading, so both
            // end in the not-found warning below.
            if (cursor != null) {
                produto = new BarcodeReaderProdutoParcelable(cursor.getInt(1), cursor.getInt(0), strCodigoBarras, cursor.getString(2));
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The value is copied to a final local so the lambda can capture it.
        final BarcodeReaderProdutoParcelable produtoLido = produto;
        runOnUiThread(() -> {
            if (produtoLido == null) {
                MensagemView.show(VendaBarcodeCaptureActivity.this
                        , getString(R.string.codigo_barras_nao_encontrado) + "\n" + strCodigoBarras
                        , MensagemView.MensageTipo.AVISO);
                return;
            }

            // Each read adds its own entry with quantity 1, so reading one code twice gives two
            // entries. The counter shows the list size.
            mProdutos.add(produtoLido);
            ((TextView) findViewById(R.id.txt_venda_barcode_lidos))
                    .setText(getString(R.string.codigos_lidos_x, mProdutos.size()));
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_venda_barcode_capture;
    }
}
