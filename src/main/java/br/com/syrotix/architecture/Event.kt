package br.com.syrotix.architecture

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * A LiveData element whose content is handed out once, so a re-delivered value is not acted
 * on twice.
 */
open class Event<out T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return content
    }

    fun peekContent(): T = content
}

/** The answer to a SuspendableEvent; it resumes the view model's coroutine that waits for it. */
typealias SuspendableCallback<T> = (T) -> Unit

/** An event carrying an input for the screen and the callback through which the screen answers. */
class SuspendableEvent<I, O>(input: I, val callback: SuspendableCallback<O>) : Event<I>(input)

/** Observes a SuspendableEvent, handing its input and callback to the handler once. */
class SuspendableEventObserver<I, O>(
    private val handler: (I, SuspendableCallback<O>) -> Unit
) : Observer<SuspendableEvent<I, O>> {
    override fun onChanged(value: SuspendableEvent<I, O>) {
        value.getContentIfNotHandled()?.let { handler(it, value.callback) }
    }
}

/**
 * Posts the event with the input and suspends until the screen observing it answers through
 * the callback. Called on the main thread.
 */
suspend fun <I, O> MutableLiveData<SuspendableEvent<I, O>>.callSuspendableEvent(input: I): O =
    suspendCancellableCoroutine { continuation ->
        value = SuspendableEvent(input) { resposta: O -> continuation.resume(resposta) }
    }

/** The state flow seen as a MutableLiveData: a value set on the LiveData is also set on the flow. */
fun <T> MutableStateFlow<T>.asMutableLiveData(): MutableLiveData<T> {
    val flow = this
    return object : MutableLiveData<T>(flow.value) {
        override fun setValue(value: T) {
            flow.value = value
            super.setValue(value)
        }
    }
}
