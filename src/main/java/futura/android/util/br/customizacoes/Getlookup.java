package futura.android.util.br.customizacoes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A lookup field: shows the chosen code with its description ("code - description").
 */
public class Getlookup extends AppCompatTextView {

    private Integer mValor;

    private String mDescricao;

    public Getlookup(Context context) {
        super(context);
    }

    public Getlookup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Integer getValor() {
        return mValor;
    }

    public void setValor(Integer pValor) {
        mValor = pValor;
        exibir();
    }

    public void setDescricao(String pDescricao) {
        mDescricao = pDescricao;
        exibir();
    }

    /** The description as the binding library sets it. */
    public void setAutoFitTextViewText(String pTexto) {
        setDescricao(pTexto);
    }

    private void exibir() {
        if (mValor == null) {
            setText("");
        } else if (mDescricao == null || mDescricao.isEmpty()) {
            setText(String.valueOf(mValor));
        } else {
            setText(mValor + " - " + mDescricao);
        }
    }
}
