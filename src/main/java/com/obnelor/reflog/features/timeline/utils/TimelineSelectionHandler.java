/*
 * Contract for tracking item selection: react to a selection, query an item, or set its selected
 * flag explicitly.
 */
package com.obnelor.reflog.features.timeline.utils;

import com.obnelor.reflog.features.timeline.TimelineItem;

public interface TimelineSelectionHandler {
    public void onItemSelected(TimelineItem item);

    public boolean isItemSelected(TimelineItem item);

    public void setItemSelected(TimelineItem item, boolean selected);
}
