/*
 * Ties each holder's lifecycle to window attachment: attaching starts it and detaching destroys
 * it, so holders that scroll off screen stop their work.
 */
package com.obnelor.reflog.widgets.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class LifecycleAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Holders of any other type pass through with only the default RecyclerView handling.
        if (holder is LifecycleViewHolder) {
            holder.startLifecycle()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is LifecycleViewHolder) {
            holder.destroyLifecycle()
        }
    }
}
