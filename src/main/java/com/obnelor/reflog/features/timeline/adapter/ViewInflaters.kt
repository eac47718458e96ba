/*
 * Inflates a layout using this group for layout params, without attaching the view.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layoutId: Int): View {
    return LayoutInflater.from(context)
            .inflate(layoutId, this, false)
}
