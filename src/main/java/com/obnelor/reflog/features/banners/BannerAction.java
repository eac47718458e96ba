/*
 * Lists the actions a banner can trigger, each constant declared with a lowercase snake_case
 * string that matches its name.
 */
package com.obnelor.reflog.features.banners;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum BannerAction {
    NO_ACTION("no_action"),
    OPEN_PLAYSTORE("open_playstore"),
    OPEN_THEMES("open_themes"),
    SHARE_APP("share_app"),
    MOVE_UNFINISHED_TASKS("move_unfinished_tasks"),
    OPEN_REMINDERS_LIST("open_reminders_list"),
    OPEN_BOOKMARKS_LIST("open_bookmarks_list"),
    OPEN_TIMELINE_OPTIONS("open_timeline_options"),
    OPEN_NOTIFICATION_OPTIONS("open_notification_options"),
    OPEN_CALENDAR_IMPORT("open_calendar_import"),
    NOTIFICATION_PERMISSION("notification_permission"),
    OPEN_FULL_SCREEN_ALERT_SETTINGS("open_full_screen_alert_settings"),
    DATA_CONSENT_ACCEPT_ALL("data_consent_accept_all"),
    DATA_CONSENT_REVIEW("data_consent_review");

    /**
     * Built once from values(), so it holds all fourteen constants in declaration order.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    BannerAction(String str) {
    }

    public static EnumEntries getEntries() {
        return entries;
    }
}
