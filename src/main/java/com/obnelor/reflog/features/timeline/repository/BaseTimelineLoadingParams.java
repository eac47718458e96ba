/*
 * Immutable value object of four flags that choose which content to load: notes, checklists,
 * completed tasks and cancelled tasks. equals and hashCode both use all four flags, so two
 * instances built with the same flags are equal and hash alike and can be compared or used as hash
 * keys by value.
 */
package com.obnelor.reflog.features.timeline.repository;

public final class BaseTimelineLoadingParams {
    private final boolean loadNotes;

    private final boolean loadChecklists;

    private final boolean loadCompletedTasks;

    private final boolean loadCancelledTasks;

    public BaseTimelineLoadingParams(boolean loadNotes, boolean loadChecklists, boolean loadCompletedTasks, boolean loadCancelledTasks) {
        this.loadNotes = loadNotes;
        this.loadChecklists = loadChecklists;
        this.loadCompletedTasks = loadCompletedTasks;
        this.loadCancelledTasks = loadCancelledTasks;
    }

    /**
     * Ignores this instance's fields and builds a new object purely from the four arguments, so
     * callers must pass every flag, including the unchanged ones.
     */
    public final BaseTimelineLoadingParams copy(boolean loadNotes, boolean loadChecklists, boolean loadCompletedTasks, boolean loadCancelledTasks) {
        return new BaseTimelineLoadingParams(loadNotes, loadChecklists, loadCompletedTasks, loadCancelledTasks);
    }

    public final boolean isLoadCancelledTasks() {
        return loadCancelledTasks;
    }

    public final boolean isLoadChecklists() {
        return loadChecklists;
    }

    public final boolean isLoadCompletedTasks() {
        return loadCompletedTasks;
    }

    public final boolean isLoadNotes() {
        return loadNotes;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity shortcut first; any object that is not a BaseTimelineLoadingParams, including
        // null, is unequal because instanceof is false for it.
        if (this == obj) {
            return true;
        } else if (!(obj instanceof BaseTimelineLoadingParams)) {
            return false;
        }

        BaseTimelineLoadingParams timelineLoadingParams = (BaseTimelineLoadingParams) obj;

        // Flags are compared in declaration order, returning false at the first mismatch.
        if (this.loadNotes != timelineLoadingParams.loadNotes) {
            return false;
        }

        if (this.loadChecklists != timelineLoadingParams.loadChecklists) {
            return false;
        }

        if (this.loadCompletedTasks != timelineLoadingParams.loadCompletedTasks) {
            return false;
        }

        if (this.loadCancelledTasks != timelineLoadingParams.loadCancelledTasks) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the flags with a multiplier of 31 in the same order equals checks them, so equal
        // params share a hash. For example, all false gives 1237, then 1237*31+1237=39584, then
        // 39584*31+1237=1228341, then 1228341*31+1237=38079808.
        int result = Boolean.hashCode(loadNotes);
        result = result * 31 + Boolean.hashCode(loadChecklists);
        result = result * 31 + Boolean.hashCode(loadCompletedTasks);
        result = result * 31 + Boolean.hashCode(loadCancelledTasks);
        return result;
    }

    @Override
    public String toString() {
        // Names every flag, for example BaseTimelineLoadingParams(loadNotes=true,
        // loadChecklists=false, loadCompletedTasks=false, loadCancelledTasks=true).
        return "BaseTimelineLoadingParams(loadNotes=" + this.loadNotes + ", loadChecklists=" + this.loadChecklists + ", loadCompletedTasks=" + this.loadCompletedTasks + ", loadCancelledTasks=" + this.loadCancelledTasks + ")";
    }
}
