package com.obnelor.reflog.features.timeline;

public interface TimelineRefreshListener {
    /**
     * Takes no arguments, so it carries no detail about what changed.
     */
    public void onRefresh();
}
