/*
 * Passes a quantity between a dialog and its caller: setup seeds the shown value and keeps the
 * callback. aplicar runs inside launchWithErrorObservable, where a value of zero or less fails
 * require before the callback runs. The close event is posted only after the callback returns.
 */
package br.com.syrotix.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.com.syrotix.architecture.BaseUserObservableEvents
import br.com.syrotix.architecture.BaseUserObservableEventsImpl
import br.com.syrotix.architecture.Event
import br.com.syrotix.architecture.SuspendableCallback
import br.com.syrotix.extensions.launchWithErrorObservable

class NextQuantidadeViewModel : ViewModel(), BaseUserObservableEvents by BaseUserObservableEventsImpl() {

    val quantidade = MutableLiveData<Double>()
    private var callback: SuspendableCallback<Double>? = null

    fun setup(quantidadeAtual: Double, callback: SuspendableCallback<Double>) {
        quantidade.value = quantidadeAtual
        this.callback = callback
    }

    fun aplicar(valor: Double) = launchWithErrorObservable(this) {
        require(valor > 0.0) { "Informe uma quantidade maior que zero." }
        callback?.invoke(valor)
        closeEvent.value = Event(Unit)
    }
}
