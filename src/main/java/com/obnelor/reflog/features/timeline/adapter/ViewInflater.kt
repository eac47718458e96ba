/*
 * Inflates a layout using this group's layout params without attaching the view, because
 * RecyclerView adds it later.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflate(@LayoutRes layout: Int): View {
    return LayoutInflater.from(context).inflate(layout, this, false)
}
