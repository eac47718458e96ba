package com.obnelor.reflog.base

import com.obnelor.reflog.ObservableStateHolder

/**
 * A view model whose screen renders one state value: setState and updateState replace it and
 * observers receive each new value.
 */
abstract class BaseViewModel2<S>(initialState: S) : ObservableStateHolder<S>(initialState) {

    val state: S
        get() = getValue()

    fun currentState(): S = getValue()

    protected fun setState(state: S) {
        updateValue(state)
    }

    protected fun updateState(state: S) {
        updateValue(state)
    }
}
