package com.obnelor.reflog.base

import androidx.fragment.app.Fragment

/** The fragment helpers of FragmentEvents in the form `BaseFragmentUtils.x(fragment, ...)`. */
object BaseFragmentUtils {
    /** Hands the view model's navigation and snackbar events to the fragment. */
    fun bindViewModel(fragment: BaseRouteFragment, viewModel: BaseViewModel<*>) {
        fragment.processRoutingEvents(viewModel)
        fragment.processSharedEvents(viewModel)
    }

    /** False once the fragment is being removed or its activity is finishing. */
    fun isActive(fragment: Fragment): Boolean = fragment.isAlive()
}
