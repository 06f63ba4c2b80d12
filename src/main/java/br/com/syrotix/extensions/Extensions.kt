package br.com.syrotix.extensions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.syrotix.architecture.BaseUserObservableEvents
import br.com.syrotix.architecture.Event
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Runs the block in the view model's scope (main thread). An exception thrown by it, e.g. a
 * failed require, stops the block and is posted to errorEvent.
 */
fun <VM> launchWithErrorObservable(viewModel: VM, block: suspend CoroutineScope.() -> Unit): Job
        where VM : ViewModel, VM : BaseUserObservableEvents =
    viewModel.viewModelScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            viewModel.errorEvent.value = Event(e)
        }
    }

/** The quantity with up to three decimals in the Brazilian format, e.g. 2.5 gives "2,5". */
fun Double.toFormattedQuantityString(): String =
    DecimalFormat("0.###", DecimalFormatSymbols(Locale("pt", "BR"))).format(this)
