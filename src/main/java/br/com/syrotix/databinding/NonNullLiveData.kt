/*
 * A MutableLiveData that starts with a non-null value and reads it back without null checks.
 */
package br.com.syrotix.databinding

import androidx.lifecycle.MutableLiveData

class NonNullLiveData<T : Any>(initial: T) : MutableLiveData<T>(initial) {
    /**
     * Throws NullPointerException if null is set later.
     */
    override fun getValue(): T = super.getValue()!!
}
