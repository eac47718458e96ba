/*
 * Read-only view of an entry: its id, pinned flag, title and description.
 */
package com.obnelor.reflog.features.timeline;

public interface TimelineEntry {
    public String getId();
    public boolean isPinned();
    public CharSequence getDescription();
    public CharSequence getTitle();
}
