package com.obnelor.reflog.features.timeline;

/**
 * Mutable expand state for one timeline item, identified by its key.
 */
public interface TimelineItemState {

    /**
     * @return true if the timeline item is expanded
     */
    boolean isExpanded();

    /**
     * Key of the timeline state
     */
    String getKey();

    /**
     * set whether the timeline item is expanded
     */
    void setExpanded(boolean expanded);
}
