// Stands in for the bindroid binding library (its SpinnerPositionPropertyInteger), written from its callers.
package bindroid.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import bindroid.utils.Property;

public class SpinnerPositionPropertyInteger extends Property<Integer> {

    private final Spinner mSpinner;

    public SpinnerPositionPropertyInteger(Spinner pSpinner) {
        mSpinner = pSpinner;
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                notifyChange();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public Integer getValue() {
        return mSpinner.getSelectedItemPosition();
    }

    @Override
    public void setValue(Integer pValue) {
        mSpinner.setSelection(pValue == null ? 0 : pValue);
    }
}
