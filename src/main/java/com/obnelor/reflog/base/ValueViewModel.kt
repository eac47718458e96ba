/*
 * Keeps the state in its own value field and a LiveData, overriding readState and writeState for
 * BaseViewModel. The LiveData starts empty, so observers hear nothing until the first write.
 */
package com.obnelor.reflog.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

abstract class ValueViewModel<T>(value: T) : BaseViewModel<T>() {

    var value: T = value
        private set

    private val liveData = MutableLiveData<T>()

    val observable: LiveData<T>
        get() = liveData

    override fun readState(): T = value

    /**
     * setValue2 sets the LiveData directly, so it must run on the main thread; postValue is the
     * route from other threads.
     */
    override fun writeState(state: T) = setValue2(state)

    override fun observe(lifecycleOwner: LifecycleOwner, observer: (T) -> Unit) {
        liveData.observe(lifecycleOwner, Observer<T> {
            observer.invoke(it)
        })
    }

    protected fun postValue(value: T) {
        this.value = value
        liveData.postValue(value)
    }

    protected fun getCurrentValue(): T {
        return value
    }

    /**
     * Changes value without notifying observers.
     */
    protected fun setRawValue(value: T) {
        this.value = value
    }

    protected fun setValue2(value: T) {
        this.value = value
        liveData.value = value
    }

}
