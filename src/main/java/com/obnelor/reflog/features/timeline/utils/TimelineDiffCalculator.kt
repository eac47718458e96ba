/*
 * Computes the list update between two timeline snapshots with DiffUtil, passing true so moved
 * items are reported as moves rather than as removals plus insertions.
 */
package com.obnelor.reflog.features.timeline.utils

import androidx.recyclerview.widget.DiffUtil
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.features.timeline.adapter.TimelineDiffCallback

class TimelineDiffCalculator: TimelineDiffer {
    override fun calculateDiff2(old: List<TimelineItem>,
                                new: List<TimelineItem>): DiffUtil.DiffResult {

        val cb = TimelineDiffCallback(old, new)
        return DiffUtil.calculateDiff(cb, true)
    }
}
