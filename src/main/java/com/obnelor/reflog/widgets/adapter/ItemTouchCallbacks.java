/*
 * Defines paired no-argument callbacks for the start and end of a drag.
 */
package com.obnelor.reflog.widgets.adapter;

public interface ItemTouchCallbacks {
    void onDragStart();

    void onDragEnd();
}
