/*
 * Wraps a lambda as a LiveData Observer whose equals and hashCode delegate to the wrapped
 * function. Two wrappers around the same function therefore compare equal.
 */
package com.obnelor.reflog.features.onboarding

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T?) -> Unit) : Observer<T?>,
    FunctionAdapter {

    override fun onChanged(value: T?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        // Equality requires the other object to be both an Observer and a FunctionAdapter;
        // anything else is unequal.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
