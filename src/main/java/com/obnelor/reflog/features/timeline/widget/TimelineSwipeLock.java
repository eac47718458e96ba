/*
 * Contract for turning swipe handling on or off, either globally or for a single position.
 */
package com.obnelor.reflog.features.timeline.widget;

public interface TimelineSwipeLock {
    void lock();

    void setPositionLocked(int position, boolean locked);

    void setSwipeEnabled(boolean enabled);

    void unlock();
}
