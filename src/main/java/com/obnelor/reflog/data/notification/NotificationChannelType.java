/*
 * Fixed set of notification channels, each with a string id, title and description resources
 * wrapped by ImageResources.of, and an int priority. Every value is set once in the constructor
 * and only read through getters. getEntries returns the channels in declaration order, built once
 * from values().
 */
package com.obnelor.reflog.data.notification;

import com.obnelor.reflog.R;

import app.ui.UiText;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import static app.ui.TextResourcesKt.toUiText;

public enum NotificationChannelType {
    /**
     * The two reminder channels share the highest priority value here, 5; backup uses 2, and
     * pinned notes and create-task use 1.
     */
    REMINDERS("reminders", toUiText(R.string.reminders_channel_title), toUiText(R.string.reminders_channel_description), 5),
    TASK_REMINDERS("task_reminders", toUiText(R.string.task_reminders_channel_title), toUiText(R.string.task_reminders_channel_description), 5),
    PINNED_NOTES("pinned_notes", toUiText(R.string.pinned_notes_channel_title), toUiText(R.string.pinned_notes_channel_description), 1),
    BACKUP("backup", toUiText(R.string.backup_channel_title), toUiText(R.string.backup_channel_description), 2),
    CREATE_TASK("create_task", toUiText(R.string.create_task_channel_title), toUiText(R.string.create_task_channel_description), 1);

    private final UiText descriptionResource;
    /**
     * The id strings are the only string keys on these constants, so each must stay distinct from
     * the others.
     */
    private final String id;
    private final int priority;
    private final UiText titleResource;

    public static EnumEntries<NotificationChannelType> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries<NotificationChannelType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public final int getPriority() {
        return this.priority;
    }

    public final UiText getDescriptionResource() {
        return this.descriptionResource;
    }

    public final String getId() {
        return this.id;
    }

    public final UiText getTitleResource() {
        return this.titleResource;
    }

    NotificationChannelType(String id, UiText titleResource, UiText descriptionResource, int priority) {
        this.id = id;
        this.titleResource = titleResource;
        this.descriptionResource = descriptionResource;
        this.priority = priority;
    }
}
