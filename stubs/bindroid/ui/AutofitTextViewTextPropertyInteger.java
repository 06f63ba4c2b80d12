// Stands in for the bindroid binding library (its AutofitTextViewTextPropertyInteger), written from its callers.
package bindroid.ui;

import bindroid.utils.Property;
import futura.android.util.br.customizacoes.Getlookup;

/** The code held by a lookup field; it reaches the binding when the field's focus changes. */
public class AutofitTextViewTextPropertyInteger extends Property<Integer> {

    private final Getlookup mLookup;

    public AutofitTextViewTextPropertyInteger(Getlookup pLookup, Property.OnBlinding pOnBlinding) {
        mLookup = pLookup;
        mLookup.setOnFocusChangeListener((view, hasFocus) -> notifyChange());
    }

    @Override
    public Integer getValue() {
        return mLookup.getValor();
    }

    @Override
    public void setValue(Integer pValue) {
        mLookup.setValor(pValue);
    }
}
