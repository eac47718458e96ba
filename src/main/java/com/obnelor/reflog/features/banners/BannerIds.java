/*
 * Fixed string ids for individual banners, plus two groupings that split them into promotional and
 * warning banners.
 */
package com.obnelor.reflog.features.banners;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class BannerIds {
    public static final String blockedNotificationId = "blocked_notification";
    public static final String bookmarksIntroId = "bookmarks_intro";
    public static final String dataConsentId = "data_consent";
    public static final String fullScreenAlertsId = "full_screen_alerts";
    public static final String importCalendarId = "import_calendar";
    public static final String remindersIntroId = "reminders_intro";
    public static final String shareAppId = "share_app";
    public static final String themesId = "themes";
    public static final String timelineOptionsId = "timeline_options";

    public static final List<String> getPromoIds() {
        // The literals "themes" and "share_app" equal themesId and shareAppId; the seven promo ids
        // come back in this order.
        return CollectionsKt.listOf("themes", "share_app", remindersIntroId, bookmarksIntroId, timelineOptionsId, importCalendarId, fullScreenAlertsId);
    }

    public static final List<String> getWarningIds() {
        // Two warning ids, the data consent banner listed first.
        return CollectionsKt.listOf(dataConsentId, blockedNotificationId);
    }
}
