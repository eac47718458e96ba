/*
 * Base holder for onboarding page views. Once attached, it observes the page's LiveData with
 * itself as the lifecycle owner and passes each non-null value to onDataChanged, which subclasses
 * implement.
 */
package com.obnelor.reflog.features.onboarding

import actions.Action
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.obnelor.reflog.widgets.adapter.LifecycleViewHolder

abstract class OnboardingHolder(itemView: View, val data: LiveData<*>, val dispatch: (Action) -> Unit): LifecycleViewHolder(itemView) {

    override fun onHidden() {
    }

    override fun onShown() {
        data.observe(this, observer)
    }

    open fun onReleased() {
    }

    /**
     * Null values are dropped here, so onDataChanged never receives null.
     */
    private val observer = Observer<Any?> {
        if (it != null) {
            onDataChanged(it)
        }
    }

    abstract fun onDataChanged(item: Any)
}
