/*
 * Turns device calendar auto sync on or off. Each path first stores the flag in
 * SettingsPreferences and then cancels CalendarSyncWorker; enabling then enqueues a fresh worker.
 * It then tracks a start or stop analytics event and finally logs calendar analytics. Enabling
 * also sets the journey start page to the started event's name.
 */
package com.obnelor.reflog.features.calendar.sync;

import com.obnelor.reflog.ReflogApp;
import com.obnelor.reflog.core.preferences.SettingsPreferences;
import com.obnelor.reflog.features.calendar.access.CalendarAnalytics;
import com.obnelor.reflog.features.calendar.sync.workmanager.CalendarSyncWorker;

import analytics.Analytics;
import analytics.AnalyticsEvents;
import app.journey.UserJourneyTracker;

/** Enables or disables device calendar auto sync. */
public final class CalendarSyncController {
    public static final CalendarSyncController INSTANCE = new CalendarSyncController();

    private CalendarSyncController() {
    }

    public static void disableSync() {
        SettingsPreferences.Companion.getInstance().setCalendarSyncEnabled(false);
        // Disabling only cancels, with no enqueue, so no worker is scheduled again until
        // enableSync runs.
        CalendarSyncWorker.Companion.cancel(ReflogApp.ServiceAccessor.getInstance());
        Analytics.INSTANCE.track(AnalyticsEvents.INSTANCE.getCalendarSyncStopped());
        CalendarAnalytics.INSTANCE.logCalendarAnalytics();
    }

    public static void enableSync() {
        SettingsPreferences.Companion.getInstance().setCalendarSyncEnabled(true);
        // Cancelling first removes any worker already scheduled before the new one is queued.
        CalendarSyncWorker.Companion.cancel(ReflogApp.ServiceAccessor.getInstance());
        CalendarSyncWorker.Companion.enqueue(ReflogApp.ServiceAccessor.getInstance());
        Analytics.INSTANCE.track(AnalyticsEvents.INSTANCE.getCalendarSyncStarted());
        // The journey records the started event under its name.
        UserJourneyTracker.Companion.getInstance().setStartPage(AnalyticsEvents.INSTANCE.getCalendarSyncStarted().getName());
        CalendarAnalytics.INSTANCE.logCalendarAnalytics();
    }
}
