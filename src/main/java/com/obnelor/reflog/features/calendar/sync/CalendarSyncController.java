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

    /**
     * The preference is turned off before the worker is cancelled.
     */
    public final void disableSync() {
        SettingsPreferences.Companion.getInstance().setCalendarSyncEnabled(false);
        CalendarSyncWorker.scheduler.cancel(ReflogApp.ServiceAccessor.getInstance());
        Analytics.logEvent(AnalyticsEvents.INSTANCE.calendarSyncStoppedEvent());
        CalendarAnalytics.instance.logCalendarAnalytics();
    }

    public final void enableSync() {
        SettingsPreferences.Companion.getInstance().setCalendarSyncEnabled(true);
        // Cancelling first means enqueue starts with no sync scheduled.
        CalendarSyncWorker.scheduler.cancel(ReflogApp.ServiceAccessor.getInstance());
        CalendarSyncWorker.scheduler.enqueue(ReflogApp.ServiceAccessor.getInstance());
        Analytics.logEvent(AnalyticsEvents.INSTANCE.calendarSyncStartedEvent());
        // A second event is built here only to read its name.
        UserJourneyTracker.Companion.getInstance().setStartPage(AnalyticsEvents.INSTANCE.calendarSyncStartedEvent().getName());
        // Logged last, after the preference and schedule have changed.
        CalendarAnalytics.instance.logCalendarAnalytics();
    }
}
