/*
 * Gives each RecyclerView holder its own Lifecycle, so observers scoped to one item start when it
 * is shown and stop when it is hidden. startLifecycle raises the registry to RESUMED and then
 * calls onShown. destroyLifecycle drops it to DESTROYED, which dispatches the pause, stop and
 * destroy events, and then calls onHidden.
 */
package com.obnelor.reflog.widgets.adapter

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView

abstract class LifecycleViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), LifecycleOwner {
    protected var lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    init {
        lifecycleRegistry.currentState = (Lifecycle.State.INITIALIZED)
    }

    abstract fun onShown()

    abstract fun onHidden()

    fun startLifecycle() {
        // A registry cannot leave DESTROYED: a holder attached again gets a fresh one.
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.currentState = (Lifecycle.State.INITIALIZED)
        lifecycleRegistry.currentState = (Lifecycle.State.CREATED)
        lifecycleRegistry.currentState = (Lifecycle.State.STARTED)
        lifecycleRegistry.currentState = (Lifecycle.State.RESUMED)
        // onShown runs only after observers have received every event up to ON_RESUME.
        onShown()
    }

    fun destroyLifecycle() {
        lifecycleRegistry.currentState = (Lifecycle.State.DESTROYED)
        onHidden()
    }
}
