/*
 * Covers the calendar connection journey end to end. DeviceCalendar stands in for the system
 * calendar provider, registered under the "com.android.calendar" authority, so the app's
 * CalendarContract queries read its two calendars and two events for today. The test opens the
 * Settings calendar screen, grants READ_CALENDAR and connects first as a free user, who gets the
 * upgrade offer and no stored events. It then connects as a paid user, whose events appear on the
 * Timeline tab, and finally disconnects. Each state change is followed by a pause and resume or by
 * idle time before the screen is checked.
 */
package com.obnelor.reflog.features.calendar.sync

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Instances
import android.widget.Button
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.core.networking.model.user.UserEntitlement
import com.obnelor.reflog.features.purchase.PurchaseManager
import com.obnelor.reflog.testing.*
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J24: the device's calendars connected from the Settings tab; their events show on the timeline until disconnected. */
@RunWith(RobolectricTestRunner::class)
class CalendarSyncTest {

    /** The device's calendar provider: two calendars with one event each today. */
    class DeviceCalendar : ContentProvider() {
        override fun onCreate() = true
        /**
         * The answer depends on the first path segment: "calendars" returns calendar rows, and any
         * other path returns event instances.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): MatrixCursor {
            val cursor = MatrixCursor(projection)
            // 10:00 today in local time, as epoch milliseconds; event times are offsets from it.
            val ten = LocalDate.now().atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            // The same account fields are merged into both calendar rows with +.
            val rows = if (uri.pathSegments.first() == "calendars") listOf(
                mapOf(Calendars._ID to 1L, Calendars.CALENDAR_DISPLAY_NAME to "Work", Calendars.CALENDAR_COLOR to 0xff3366cc.toInt()),
                mapOf(Calendars._ID to 2L, Calendars.CALENDAR_DISPLAY_NAME to "Home", Calendars.CALENDAR_COLOR to 0xffcc3366.toInt()),
            ).map { it + mapOf(Calendars.ACCOUNT_NAME to "me@example.com", Calendars.OWNER_ACCOUNT to "me", Calendars.VISIBLE to 1, Calendars.CALENDAR_ACCESS_LEVEL to 700) }
            else listOf(
                mapOf(Instances._ID to 11L, Instances.EVENT_ID to 101L, Instances.CALENDAR_ID to 1L, Instances.TITLE to "Team standup", Instances.BEGIN to ten, Instances.END to ten + 1_800_000),
                mapOf(Instances._ID to 12L, Instances.EVENT_ID to 102L, Instances.CALENDAR_ID to 2L, Instances.TITLE to "Dentist", Instances.BEGIN to ten + 7_200_000, Instances.END to ten + 9_000_000),
            )
            // Columns are filled in the caller's projection order; any column not in the map
            // becomes null, and a null projection fails on !!.
            rows.forEach { row -> cursor.addRow(projection!!.map { row[it] }) }
            return cursor
        }
        /**
         * Writes are ignored, since the test only reads.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private fun openSyncScreen(activity: MainActivity) {
        assertTrue(clickListRow(activity, "calendar"))
        idle(1000)
    }

    /** Connect on the screen, then Connect in the dialog that explains it. */
    private fun connect(activity: MainActivity) {
        // This exact "Connect" text is the screen's own button; the dialog's button is clicked
        // next, through clickInWindows.
        views(activity.window.decorView).filterIsInstance<Button>().first { it.text == "Connect" }.performClick()
        idle(500)
        assertTrue(clickInWindows("Connect"))
        idle(1000)
    }

    private fun timelineShows(activity: MainActivity, text: String): Boolean {
        // Back leaves the current screen before the Timeline tab is opened.
        activity.onBackPressedDispatcher.onBackPressed()
        idle(500)
        assertTrue(clickText(activity, "Timeline"))
        idle(2000)
        return shows(activity, text)
    }

    @Test
    fun connectShowsEventsOnTimelineAndDisconnectRemovesThem() {
        Robolectric.setupContentProvider(DeviceCalendar::class.java, "com.android.calendar")
        val controller = startOnTab("settings")
        val activity = controller.get()
        openSyncScreen(activity)

        // A free user who never had a trial grants the permission: the page offers Connect, not a
        // trial's end, then the CALENDAR offer, and nothing is read from the device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR)
        // A pause and resume lets the screen check the newly granted permission again.
        controller.pause().resume()
        idle(500)
        assertTrue(shows(activity, "Connect your calendar") && !shows(activity, "Your free trial has ended"))
        connect(activity)
        assertTrue(windowViews().any { it is android.widget.TextView && it.text == "Upgrade" })
        // No events were read, because the free user stopped at the offer.
        assertEquals(0, dbCount("SELECT COUNT(*) FROM calendar_event_instance"))
        // Open dialogs are closed so later window searches do not find their buttons.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }

        // A paid user (set by the test alone) connects: both calendars' events reach the timeline.
        PurchaseManager.getInstance().saveEntitlement(UserEntitlement(1, null, null))
        controller.pause().resume()
        idle(500)
        connect(activity)
        // One calendar_account row for each of the provider's two calendars.
        assertTrue(waitUntil { dbCount("SELECT COUNT(*) FROM calendar_account") == 2 })
        // Because of &&, Dentist is only checked on the timeline after Team standup has been found
        // there.
        assertTrue(timelineShows(activity, "Team standup") && shows(activity, "Dentist"))

        assertTrue(clickText(activity, "Settings"))
        openSyncScreen(activity)
        // The button's text only has to begin with "Disconnect".
        views(activity.window.decorView).filterIsInstance<Button>().first { it.text.startsWith("Disconnect") }.performClick()
        idle(500)
        assertTrue(clickInWindows("Yes"))
        idle(1000)
        // After the "Yes" confirmation, the timeline no longer shows the event.
        assertFalse(timelineShows(activity, "Team standup"))
    }
}
