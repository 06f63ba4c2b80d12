package br.com.syrotix.architecture

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** A LiveData element whose content is handed out once. */
open class Event<out T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return content
    }
}

typealias SuspendableCallback<T> = (T) -> Unit

class SuspendableEvent<I, O>(input: I, val callback: SuspendableCallback<O>) : Event<I>(input)

class SuspendableEventObserver<I, O>(private val handler: (I, SuspendableCallback<O>) -> Unit) :
    Observer<SuspendableEvent<I, O>> {
    override fun onChanged(value: SuspendableEvent<I, O>) {
        value.getContentIfNotHandled()?.let { handler(it, value.callback) }
    }
}

/** Posts the event (main thread) and suspends until the observing screen answers. */
suspend fun <I, O> MutableLiveData<SuspendableEvent<I, O>>.callSuspendableEvent(input: I): O =
    suspendCancellableCoroutine { c -> value = SuspendableEvent(input) { resposta: O -> c.resume(resposta) } }

/** A LiveData starting at the flow's value. */
fun <T> MutableStateFlow<T>.asMutableLiveData(): MutableLiveData<T> = MutableLiveData(value)
