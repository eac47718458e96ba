package com.obnelor.reflog.widgets.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * The base of the app's plain RecyclerView adapters (calendar month pager and week strip,
 * onboarding pages), typed by the holder the adapter creates. Like LifecycleAdapter, it gives a
 * LifecycleViewHolder its lifecycle while it is attached, so the holder observes its data only then.
 */
abstract class BaseRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        (holder as? LifecycleViewHolder)?.startLifecycle()
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        (holder as? LifecycleViewHolder)?.destroyLifecycle()
    }
}
