/*
 * Computes list updates for timeline entries with DiffUtil, comparing items through
 * TimelineDiffCallback with move detection on, which costs extra time.
 */
package com.obnelor.reflog.features.timeline.utils

import androidx.recyclerview.widget.DiffUtil
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.adapter.TimelineDiffCallback

class DiffCalculatorImpl : TimelineDiffer {
    override fun computeDiff(old: List<TimelineEntry>, new: List<TimelineEntry>): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(TimelineDiffCallback(old, new), true)
    }
}
