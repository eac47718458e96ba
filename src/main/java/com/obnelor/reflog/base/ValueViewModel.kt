package com.obnelor.reflog.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

abstract class ValueViewModel(value: Any?) : BaseViewModel<Any?>() {

    var value: Any? = value
        private set

    private val liveData = MutableLiveData<Any?>()

    val observable: LiveData<Any?>
        get() = liveData

    override fun observe(lifecycleOwner: LifecycleOwner, observer: (Any?) -> Unit) {
        liveData.observe(lifecycleOwner, Observer<Any?> {
            observer.invoke(it)
        })
    }

    /**
     * value changes at once, but observers hear of it later on the main thread. Rapid posts may
     * deliver only the last one.
     */
    protected fun postValue(value: Any?) {
        this.value = value
        liveData.postValue(value)
    }

    protected fun <T: Any> getCurrentValue(): T? {
        return value as? T?
    }

    /**
     * Changes value without notifying any observer.
     */
    protected fun setRawValue(value: Any?) {
        this.value = value
    }

    /**
     * LiveData.setValue must run on the main thread and notifies observers synchronously.
     */
    protected fun setValue2(value: Any?) {
        this.value = value
        liveData.value = value
    }

}
