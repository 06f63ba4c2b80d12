package br.com.syrotix.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import br.com.syrotix.extensions.toFormattedQuantityString

/** A text input for a quantity (get/setInputValue) or a document (getNumericValueString). */
class NumericInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    // False while the EditText constructor sets the initial text.
    private val construido = true

    /** The text already shown is not set again, so the cursor stays where the person typed. */
    override fun setText(text: CharSequence?, type: BufferType?) {
        if (!construido || text.toString() != getText().toString()) super.setText(text, type)
    }

    fun getNumericValueString(): String? = getText()?.filter { it.isDigit() }?.toString()

    /** The number typed, with a comma or a point; 0 when empty. */
    fun getInputValue(): Double = getText().toString().replace(',', '.').toDoubleOrNull() ?: 0.0

    fun setInputValue(valor: Double) = setText(valor.toFormattedQuantityString())
}
