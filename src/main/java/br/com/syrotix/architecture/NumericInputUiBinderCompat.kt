package br.com.syrotix.architecture

import androidx.core.widget.doAfterTextChanged
import br.com.syrotix.widget.NumericInput

object NumericInputUiBinderCompat {
    /**
     * Shows the getter's value in the input and hands each text the person types to the setter.
     */
    fun bindString(input: NumericInput, getter: () -> String, setter: (String) -> Unit) {
        input.setText(getter())
        input.doAfterTextChanged { texto ->
            if (texto.toString() != getter()) setter(texto.toString())
        }
    }
}
