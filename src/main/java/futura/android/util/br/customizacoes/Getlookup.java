/*
 * Text view that keeps an integer code and a description and rebuilds its text whenever either
 * changes. Both setters go through exibir, so they can be called in any order.
 */
package futura.android.util.br.customizacoes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** Shows the chosen code with its description ("code - description"). */
public class Getlookup extends AppCompatTextView {

    /**
     * Null clears the shown text whatever the description is.
     */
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

    /** The description, set by the binding property "AutoFitTextViewText". */
    public void setAutoFitTextViewText(String pDescricao) {
        mDescricao = pDescricao;
        exibir();
    }

    /**
     * E.g. code 12 with description "Cliente" shows "12 - Cliente"; with a null or empty
     * description just "12".
     */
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
