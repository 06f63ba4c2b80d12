// Stands in for the bindroid binding library (its SwitchCheckedPropertyBoolean), written from its callers.
package bindroid.ui;

import android.widget.Switch;

import bindroid.utils.Property;

public class SwitchCheckedPropertyBoolean extends Property<Boolean> {

    private final Switch mSwitch;

    public SwitchCheckedPropertyBoolean(Switch pSwitch) {
        mSwitch = pSwitch;
        mSwitch.setOnCheckedChangeListener((button, checked) -> notifyChange());
    }

    @Override
    public Boolean getValue() {
        return mSwitch.isChecked();
    }

    @Override
    public void setValue(Boolean pValue) {
        mSwitch.setChecked(pValue != null && pValue);
    }
}
