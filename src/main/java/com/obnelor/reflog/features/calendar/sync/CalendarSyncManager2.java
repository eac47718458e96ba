/*
 * Singleton that turns calendar sync on or off. It writes the sync flag to settings preferences,
 * cancels or schedules the background sync worker, and logs a start or stop analytics event.
 * Enabling also reports the start event's name to the user journey tracker.
 */
package com.obnelor.reflog.features.calendar.sync;

import analytics.AnalyticsEvents;
import analytics.AnalyticsKt;
import app.journey.UserJourneyTracker;
import com.obnelor.reflog.ReflogApp;
import com.obnelor.reflog.core.preferences.SettingsPreferences;
import com.obnelor.reflog.features.calendar.sync.workmanager.CalendarSyncWorker;

public final class CalendarSyncManager2 {
    public static final CalendarSyncManager2 INSTANCE = new CalendarSyncManager2();

    private CalendarSyncManager2() {
    }

    public final void disableSync() {
        SettingsPreferences.Companion.getInstance().setCalendarSyncEnabled(false);
        CalendarSyncWorker.Companion.cancel(ReflogApp.ServiceAccessor.getInstance());
        AnalyticsKt.logEvent(AnalyticsEvents.INSTANCE.getCalendarSyncStopped());
    }

    public final void enableSync() {
        SettingsPreferences.Companion.getInstance().setCalendarSyncEnabled(true);
        // Cancelling first clears any existing worker before the new one is scheduled, so a
        // repeated enable call starts from a fresh schedule.
        CalendarSyncWorker.Companion.cancel(ReflogApp.ServiceAccessor.getInstance());
        CalendarSyncWorker.Companion.schedule(ReflogApp.ServiceAccessor.getInstance());
        AnalyticsKt.logEvent(AnalyticsEvents.INSTANCE.getCalendarSyncStarted());
        UserJourneyTracker.Companion.getInstance().onEventTracked(AnalyticsEvents.INSTANCE.getCalendarSyncStarted().getName());
    }
}
