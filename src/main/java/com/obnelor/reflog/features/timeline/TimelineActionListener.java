/*
 * Callback for a click and a long click; neither method receives the item.
 */
package com.obnelor.reflog.features.timeline;

public interface TimelineActionListener {

    public void onItemClicked();

    public void onItemLongClicked();
}
