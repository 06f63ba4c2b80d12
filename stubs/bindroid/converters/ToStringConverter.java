// Stands in for the bindroid binding library (its ToStringConverter), written from its callers.
package bindroid.converters;

import java.text.DecimalFormat;

public class ToStringConverter {

    private final DecimalFormat mFormat;

    public ToStringConverter(DecimalFormat pFormat) {
        mFormat = pFormat;
    }

    public Object convertToTarget(Object pValue) {
        return pValue == null ? "" : mFormat.format(pValue);
    }
}
