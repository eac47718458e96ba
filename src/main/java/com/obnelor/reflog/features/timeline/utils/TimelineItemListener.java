/*
 * Callbacks for when a timeline entry is dismissed and for reading or setting its checked state.
 */
package com.obnelor.reflog.features.timeline.utils;

import com.obnelor.reflog.features.timeline.TimelineEntry;

public interface TimelineItemListener {
   void onItemDismissed(TimelineEntry entry);

   boolean isItemChecked(TimelineEntry entry);

   void setItemChecked(TimelineEntry entry, boolean checked);
}
