package br.com.syrotix.databinding

import androidx.lifecycle.MutableLiveData

/** A MutableLiveData that always holds a value, so it is read as non-null. */
class NonNullLiveData<T : Any>(initial: T) : MutableLiveData<T>(initial) {
    override fun getValue(): T = super.getValue()!!
}
