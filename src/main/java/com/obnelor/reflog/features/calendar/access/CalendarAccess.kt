/*
 * Gathers the calendar checks and nudge actions that the UI calls. Queries read permission,
 * CalendarAccessState, feature flags and CalendarFreemiumPrefs to decide which broken-status or
 * discovery hint to show. The "shown" handlers persist a dismissed flag, report the surface to
 * CalendarNudgeTracker and, except for the time picker, post "reload_calendar_events" on ResultBus
 * so listeners re-query. The broken-status dismissed flag is shared state: onStatusRowShown and
 * dismissBrokenState set it, and resolveConnectionStatus clears it once no error remains.
 */
package com.obnelor.reflog.features.calendar.access

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.data.db.repository.CalendarRepository
import com.obnelor.reflog.features.calendar.sync.CalendarPermission
import com.obnelor.reflog.features.calendar.sync.CalendarSyncManager
import experiments.FeatureFlag2
import experiments.isEnabled
import java.util.concurrent.CancellationException
import app.journey.UserJourneyTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CalendarAccess {
    private fun getAppContext(): Context = ReflogApp.getInstance()

    /**
     * Does nothing without read permission. Sync failures are swallowed so the reload event is
     * still posted afterwards, whether or not the sync succeeded.
     */
    fun refreshCalendarSyncIfGranted() {
        if (!hasCalendarPermission()) return
        GlobalScope.launch {
            try {
                CalendarSyncManager().sync()
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine actually stops, and in that case no
                // reload is posted.
                if (e is CancellationException) throw e
            }
            notifyCalendarEventsReload()
        }
    }

    /**
     * Checks run in this order: PERMISSION_OFF, then a failed last sync, then missing synced data,
     * and any other state yields null. For example, CONNECTED with a good last sync and a freemium
     * user with zero accounts gives CALENDAR_GONE.
     */
    suspend fun resolveConnectionStatus(): CalendarSyncError? {
        val error = when (CalendarAccessState.current()) {
            com.obnelor.reflog.features.calendar.access.CalendarAccessState.PERMISSION_OFF -> CalendarSyncError.PERMISSION_OFF
            com.obnelor.reflog.features.calendar.access.CalendarAccessState.CONNECTED ->
                when {
                    getSyncPreferences().isLastSyncFailed() -> CalendarSyncError.SYNC_FAILED
                    else -> {
                        val hasNoEvents = hasNoSyncedEvents()
                        if (hasNoEvents) CalendarSyncError.CALENDAR_GONE else null
                    }
                }

            else -> null
        }

        // If calendar is now healthy (not in broken state), reset the dismissed flag
        if (error == null && getSyncPreferences().isBrokenStatusDismissed()) {
            getSyncPreferences().setBrokenStatusDismissed(false)
        }

        // A set dismissed flag suppresses every error, PERMISSION_OFF included.
        return if (getSyncPreferences().isBrokenStatusDismissed()) null else error
    }

    /**
     * Requires the flag to be on, the state to be NOT_CONNECTED, and the timeline to be showing
     * events.
     */
    fun shouldShowDiscoveryNudge(): Boolean {
        if (!FeatureFlag2.CALENDAR_DISCOVERY_NUDGES.isEnabled()) return false
        return CalendarAccessState.current() == com.obnelor.reflog.features.calendar.access.CalendarAccessState.NOT_CONNECTED &&
            SettingsPreferences.instance.getTimelineConfig().showEvents
    }

    fun isInlineUpsellEnabled(): Boolean {
        return FeatureFlag2.CALENDAR_INLINE_UPSELL.isEnabled()
    }

    /**
     * Dismisses on first display, so the next resolveConnectionStatus returns null until the
     * connection is healthy and the flag is reset.
     */
    fun onStatusRowShown() {
        getSyncPreferences().setBrokenStatusDismissed(true)
        CalendarNudgeTracker.trackSurfaceAction("status_row")
        notifyCalendarEventsReload()
    }

    fun onTimeblockGhostShown() {
        getSyncPreferences().setNudgeTimeblockGhostDismissed(true)
        CalendarNudgeTracker.trackSurfaceAction("timeblock_ghost")
        notifyCalendarEventsReload()
    }

    /**
     * Unlike the other two handlers, this one posts no reload event.
     */
    fun onTimePickerShown() {
        getSyncPreferences().setNudgeTimePickerDismissed(true)
        CalendarNudgeTracker.trackSurfaceAction("time_picker")
    }

    /**
     * Hides the broken-connection status row (resolveConnectionStatus answers null afterwards).
     */
    fun dismissBrokenState() {
        getSyncPreferences().setBrokenStatusDismissed(true)
        notifyCalendarEventsReload()
    }

    fun hasCalendarPermission(): Boolean {
        return CalendarPermission.hasReadCalendarPermission(getAppContext())
    }

    /**
     * Each hint has its own dismissed flag but shares the discovery-nudge conditions.
     */
    fun shouldShowGhostHint(): Boolean {
        val prefs = getSyncPreferences()
        return !prefs.isNudgeTimeblockGhostDismissed() && shouldShowDiscoveryNudge()
    }

    fun shouldShowTimePickerHint(): Boolean {
        val prefs = getSyncPreferences()
        return !prefs.isNudgeTimePickerDismissed() && shouldShowDiscoveryNudge()
    }

    fun openAppSettings(context: Context) {
        // Opens this app's system details screen, and NEW_TASK lets a non-activity context start
        // it.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null),
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(intent)
    }

    private fun getSyncPreferences(): CalendarFreemiumPrefs {
        return CalendarFreemiumPrefs.instance
    }

    private fun notifyCalendarEventsReload() {
        ResultBus.getFirstInstance().post("reload_calendar_events", ResultBusEvents.wrap(true))
    }

    /**
     * Reports missing data only for FREEMIUM users whose journey already recorded
     * "calendar_synced", which makes an empty account list mean the calendar disappeared rather
     * than was never set up.
     */
    private suspend fun hasNoSyncedEvents(): Boolean {
        if (CalendarAccessResolver.getAccessLevel() != com.obnelor.reflog.features.calendar.access.CalendarAccessLevel.FREEMIUM) return false
        if (!UserJourneyTracker.getInstance().isSetFor("calendar_synced")) return false
        val accounts = CalendarRepository.create().getAllAccounts()
        return accounts.isEmpty()
    }
}
