package br.com.syrotix.extensions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.syrotix.architecture.BaseUserObservableEvents
import br.com.syrotix.architecture.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Runs the block in the view model's scope; an exception it throws stops it and goes to errorEvent. */
fun <VM> launchWithErrorObservable(viewModel: VM, block: suspend CoroutineScope.() -> Unit)
        where VM : ViewModel, VM : BaseUserObservableEvents = viewModel.viewModelScope.launch {
    try {
        block()
    } catch (e: Throwable) {
        viewModel.errorEvent.value = Event(e)
    }
}

/** Up to three decimals in the Brazilian format: 2.5 gives "2,5". */
fun Double.toFormattedQuantityString(): String =
    DecimalFormat("0.###", DecimalFormatSymbols(Locale("pt", "BR"))).format(this)
