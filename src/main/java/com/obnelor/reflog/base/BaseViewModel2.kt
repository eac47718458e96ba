package com.obnelor.reflog.base

import com.obnelor.reflog.ObservableStateHolder

/**
 * A view model whose screen renders one state value: setState and updateState (BaseViewModel)
 * replace it and observers receive each new value.
 */
abstract class BaseViewModel2<S>(initialState: S) : ObservableStateHolder<S>(initialState)
