/*
 * Contract for computing a RecyclerView DiffUtil result between old and new lists of timeline
 * entries.
 */
package com.obnelor.reflog.features.timeline.utils;

import androidx.recyclerview.widget.DiffUtil;

import com.obnelor.reflog.features.timeline.TimelineEntry;

import java.util.List;

public interface TimelineDiffer {
   DiffUtil.DiffResult computeDiff(List<? extends TimelineEntry> oldItems, List<? extends TimelineEntry> newItems);
}
