/*
 * Sends each edit of a NumericInput's text to the setter, and skips the call when the getter
 * already holds that text.
 */
package br.com.syrotix.architecture

import androidx.core.widget.doAfterTextChanged
import br.com.syrotix.widget.NumericInput

object NumericInputUiBinderCompat {
    fun bindString(input: NumericInput, getter: () -> String, setter: (String) -> Unit) {
        input.doAfterTextChanged { if (it.toString() != getter()) setter(it.toString()) }
    }
}
