package com.obnelor.reflog.widgets.adapter

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

/**
 * Each view holder gets its own lifecycle, driven by startLifecycle and destroyLifecycle rather
 * than by the host screen.
 */
abstract class LifecycleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), LifecycleOwner {
    protected val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    init {
        lifecycleRegistry.u(Lifecycle.State.INITIALIZED)
    }

    abstract fun onShown()

    abstract fun onHidden()

    /**
     * States are passed in ascending order, INITIALIZED through RESUMED, and onShown is called
     * only after the last one.
     */
    fun startLifecycle() {
        lifecycleRegistry.u(Lifecycle.State.INITIALIZED)
        lifecycleRegistry.u(Lifecycle.State.CREATED)
        lifecycleRegistry.u(Lifecycle.State.STARTED)
        lifecycleRegistry.u(Lifecycle.State.RESUMED)
        onShown()
    }

    fun destroyLifecycle() {
        lifecycleRegistry.u(Lifecycle.State.DESTROYED)
        onHidden()
    }
}
