/*
 * Asks for a CNPJ or CPF number and reports the result through one of two callbacks. newInstance
 * stores the prefilled value and both callbacks through setOnAttach. Two flags decide the outcome:
 * confirming calls onConfirmar and dismisses, while cancelling only marks the dialog finished so
 * that onDismiss later calls onCancelar.
 */
package br.com.syrotix.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import br.com.syrotix.widget.NumericInput
import kotlin.Unit

class DigitarCNPJCPFDialogFragment : CardDialogFragment() {

    private var inputCnpjCpf: NumericInput? = null
    private var cnpjCpf: String? = null
    private var onConfirmar: ((String?) -> Unit)? = null
    private var onCancelar: (() -> Unit)? = null
    /**
     * Only confirmar sets this. It lets onDismiss tell a confirmed close from a cancelled one.
     */
    private var confirmado: Boolean = false
    /**
     * Whichever of confirmar or cancelar runs first sets this, and both return early once it is
     * true, so a double tap cannot confirm twice.
     */
    private var finalizado: Boolean = false

    companion object {
        fun newInstance(
            cnpjCpf: String?,
            onConfirmar: (String?) -> Unit,
            onCancelar: () -> Unit
        ): DigitarCNPJCPFDialogFragment {
            val dialogFragment = DigitarCNPJCPFDialogFragment()
            dialogFragment.setOnAttach {
                dialogFragment.apply {
                    this.cnpjCpf = cnpjCpf
                    this.onConfirmar = onConfirmar
                    this.onCancelar = onCancelar
                }
            }
            return dialogFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_digitar_cnpj_cpf, container, false)
        inputCnpjCpf = view.findViewById(R.id.input_cnpj_cpf)
        inputCnpjCpf?.setText(cnpjCpf ?: "")
        view.findViewById<AppCompatButton>(R.id.button_confirmar).setOnClickListener {
            confirmar(inputCnpjCpf?.getNumericValueString())
        }
        return view
    }

    override fun onCancelDialogFragment() {
        cancelar()
    }

    override fun onCancel(dialog: DialogInterface) {
        cancelar()
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A dismiss with neither confirm nor cancel leaves finalizado false, so no callback runs.
        // After a cancel, finalizado is true and confirmado is false, so onCancelar fires here.
        if (finalizado && !confirmado) {
            onCancelar?.invoke()
        }
    }

    private fun confirmar(valor: String?) {
        if (finalizado) return
        finalizado = true
        confirmado = true
        // Blank text becomes null, so an entry of "  " is reported as null rather than as spaces.
        onConfirmar?.invoke(valor?.ifBlank { null })
        dismiss()
    }

    private fun cancelar() {
        if (finalizado) return
        finalizado = true
    }
}
