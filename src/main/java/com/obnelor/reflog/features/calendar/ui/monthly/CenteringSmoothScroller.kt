package com.obnelor.reflog.features.calendar.ui.monthly

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

internal class CenteringSmoothScroller(context: Context) : LinearSmoothScroller(context) {

    // Scrolls so that the view's center lines up with the center of the box.
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        // With a box of 0..1000 and a view at 100..300, the result is 500 - 200 = 300.
        // snapPreference is ignored.
        return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
    }
}
