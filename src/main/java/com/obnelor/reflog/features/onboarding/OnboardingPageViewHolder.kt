/*
 * Base holder that observes a shared LiveData only after onShown and forwards non-null values to
 * the abstract onChanged.
 */
package com.obnelor.reflog.features.onboarding

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import actions.Action
import com.obnelor.reflog.widgets.adapter.LifecycleViewHolder

abstract class OnboardingPageViewHolder(
    itemView: View,
    val data: LiveData<Any?>,
    val dispatch: (Action) -> Unit
) : LifecycleViewHolder(itemView) {

    /**
     * Nulls are dropped here, so subclasses always receive a non-null value.
     */
    private val observer = Observer<Any?> {
        if (it != null) {
            onChanged(it)
        }
    }

    open fun onRecycle() {

    }

    /**
     * Uses the holder itself as the LifecycleOwner, so delivery follows the holder's lifecycle.
     */
    override fun onShown() {
        data.observe(this, observer)
    }

    override fun onHidden() {

    }

    abstract fun onChanged(data: Any)
}
