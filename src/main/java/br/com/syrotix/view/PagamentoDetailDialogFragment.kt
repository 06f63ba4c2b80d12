/*
 * Lets the person change one payment amount and apply it. newInstance puts its wiring in
 * setOnAttach, so the view model is set up with an inbound payment of that amount only once the
 * fragment is attached. The lambda handed to setup marks the dialog answered before running
 * onAplicado. onDismiss runs onFechado only while nothing was answered, and sets the flag itself
 * so a second dismiss does not run it again.
 */
package br.com.syrotix.view

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.viewModels

import br.com.syrotix.interactor.PagamentoEntity
import br.com.syrotix.tipo.TipoMovimento
import br.com.syrotix.viewmodel.PagamentoDetailViewModel

import genericFutura.model.geral.TipoPagamento

import java.util.Locale

/** The payment amount over PagamentoDetailViewModel: an applied amount runs onAplicado, closing without one onFechado. */
class PagamentoDetailDialogFragment : CardDialogFragment() {

    companion object {
        fun newInstance(valor: Double, onAplicado: () -> Unit, onFechado: () -> Unit) = PagamentoDetailDialogFragment().apply {
            setOnAttach {
                this.onFechado = onFechado
                pagamentoDetailViewModel.setup(PagamentoEntity(TipoPagamento(), TipoMovimento.ENTRADA, valor)) {
                    respondido = true
                    onAplicado()
                }
            }
        }
    }

    private val pagamentoDetailViewModel: PagamentoDetailViewModel by viewModels()

    private var respondido = false
    private var onFechado: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_pagamento_detail, container, false)
        val editValor = view.findViewById<EditText>(R.id.pagamento_detail_edt_valor)
        // Two decimals with a point, in Locale.US, so the text reads back through the parsing on
        // Aplicar: 12.5 shows as 12.50.
        editValor.setText(String.format(Locale.US, "%.2f", pagamentoDetailViewModel.valor.value))
        view.findViewById<View>(R.id.pagamento_detail_btn_aplicar).setOnClickListener {
            // A comma counts as the decimal point, and text that still does not parse becomes 0.0:
            // '12,5' gives 12.5 and 'abc' gives 0.0.
            pagamentoDetailViewModel.valor.value = editValor.text.toString().replace(',', '.').toDoubleOrNull() ?: 0.0
            pagamentoDetailViewModel.aplicar()
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        observeBaseUserEvents(pagamentoDetailViewModel)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!respondido) {
            respondido = true
            onFechado?.invoke()
        }
    }
}
