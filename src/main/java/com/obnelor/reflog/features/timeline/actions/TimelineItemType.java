/*
 * Kinds of timeline items offered as options. Each carries a drawable icon id, a string title id
 * and a short string id, exposed through the OptionItem interface.
 */
package com.obnelor.reflog.features.timeline.actions;

import com.obnelor.reflog.AppStrings;
import com.obnelor.reflog.DrawableResources;
import com.obnelor.reflog.widgets.OptionItem;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TimelineItemType implements OptionItem {
    /**
     * Arguments go in the order icon, title, id, while the fields are declared icon, id, title.
     * New entries must follow the constructor's order.
     */
    NOTE(DrawableResources.ic_note, AppStrings.timeline_item_note, "Note"),
    TASK(DrawableResources.ic_task, AppStrings.timeline_item_task, "Task"),
    REMINDER(DrawableResources.ic_reminder, AppStrings.timeline_item_reminder, "Reminder"),
    /**
     * BOOKMARK and BOARD_LIST take their titles from general strings rather than timeline_item_
     * ones.
     */
    BOOKMARK(DrawableResources.ic_bookmark, AppStrings.bookmark, "Bookmark"),
    /**
     * The id need not match the constant name: REPEATING_TASK uses "RTask", so any matching on
     * getId must use these exact strings.
     */
    REPEATING_TASK(DrawableResources.ic_repeating_task, AppStrings.timeline_item_repeating_task, "RTask"),
    BOARD_LIST(DrawableResources.ic_board_list, AppStrings.board_list, "BoardList");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int icon;
    private final String id;
    private final int title;

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    @Override
    public int getIcon() {
        return this.icon;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public int getTitle() {
        return this.title;
    }

    private TimelineItemType(int i, int i2, String str) {
        this.icon = i;
        this.title = i2;
        this.id = str;
    }
}
