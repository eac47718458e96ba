/*
 * Hooks for toggling scrolling, showing or hiding an item by position, and locking or unlocking.
 */
package com.obnelor.reflog.features.timeline.widget;

public interface TimelineWidgetCallback {

    public void setScrollEnabled(boolean enabled);

    public void setItemVisible(int position, boolean visible);

    public void lock();

    public void unlock();
}
