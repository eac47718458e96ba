package com.obnelor.reflog

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.obnelor.reflog.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Keeps the current state both as a plain field and as a StateFlow for lifecycle-aware observers.
 */
abstract class ObservableStateHolder<T>(initialValue: T) : BaseViewModel<T>() {

    private val stateFlow: MutableStateFlow<T> = MutableStateFlow(initialValue)

    /**
     * The same state as LiveData, for screens that hand it to their pages' views; made on first
     * use, so a view model that no screen observes this way needs no main looper.
     */
    val stateLiveData: LiveData<T> by lazy { stateFlow.asLiveData() }
    private var value: T = initialValue
        private set

    fun getValue(): T {
        return value
    }

    protected fun getCurrentValue(): T {
        return value
    }

    protected fun updateValue(value: T) {
        this.value = value
        // StateFlow skips values equal to the current one, so observers are not notified for an
        // equal update.
        this.stateFlow.value = value
    }

    override fun readState(): T = value

    override fun writeState(state: T) = updateValue(state)

    override fun observe(owner: LifecycleOwner, observer: (T) -> Unit) {
        owner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on each start. A new collector gets the
            // latest value first, so observer runs again after every restart.
            owner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                stateFlow.collect { observer(it) }
            }
        }
    }
}
