/*
 * Inflates a layout using this group for layout params, leaving attaching to the caller.
 */
package com.obnelor.reflog.features.timeline.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

internal fun ViewGroup.inflate(layoutRes: Int): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}
