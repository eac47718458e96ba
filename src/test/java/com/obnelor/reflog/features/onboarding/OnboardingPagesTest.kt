package com.obnelor.reflog.features.onboarding

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.journey.UserJourneyTracker
import com.google.android.material.timepicker.MaterialTimePicker
import com.obnelor.reflog.R
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.core.db.offMain
import com.obnelor.reflog.features.timeline.TimelineScreenFragment
import com.obnelor.reflog.features.user.onboarding.OnboardingManager
import com.obnelor.reflog.testing.allFragments
import com.obnelor.reflog.testing.allowNotifications
import com.obnelor.reflog.testing.dbText
import com.obnelor.reflog.testing.idle
import com.obnelor.reflog.testing.shown
import com.obnelor.reflog.testing.startMain
import com.obnelor.reflog.testing.startServer
import com.obnelor.reflog.testing.views
import com.obnelor.reflog.testing.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * J1: a first start runs the onboarding page by page with each page's own buttons, and "Get
 * started" records it as finished, stores the chosen reminder (its alarm set) and routine and
 * opens the timeline.
 */
@RunWith(RobolectricTestRunner::class)
class OnboardingPagesTest {

    private fun pager(activity: Activity) = activity.findViewById<ViewPager2>(R.id.onboardingPager)

    private fun pageTitle(activity: Activity): String? =
        pager(activity)?.let { (it.adapter as OnboardingPagesAdapter).getPage(it.currentItem)?.title }

    /** Waits for the page titled [title], then taps the view on it that shows [text]. */
    private fun tapOnPage(activity: Activity, title: String, text: String) {
        assertTrue("on $title (now ${pageTitle(activity)})", waitUntil { pageTitle(activity) == title })
        var view: View? = null
        assertTrue("$text on $title", waitUntil {
            val page = (pager(activity).getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager(activity).currentItem)!!.itemView
            view = views(page).filterIsInstance<TextView>().firstOrNull { it.text.toString().equals(text, ignoreCase = true) }
            view != null
        })
        while (!view!!.isClickable) view = view!!.parent as View
        view!!.performClick()
        idle()
    }

    private fun count(sql: String, vararg args: Any): Int = offMain {
        ReflogApp.database.openHelper.readableDatabase.query(sql, args).use { it.moveToFirst(); it.getInt(0) }
    }

    @Test
    fun firstRun_pagesThroughToTheTimeline() {
        val server = startServer()
        try {
            val controller = startMain(returning = false)
            val activity = controller.get()

            tapOnPage(activity, "onboarding logo", "Continue")

            // the reminder at 7:30, picked on the page's clock, then "Set reminder"
            assertTrue(waitUntil { pageTitle(activity) == "onboarding reminder" })
            activity.findViewById<View>(R.id.onboarding_reminder_time_title).performClick()
            idle()
            val picker = activity.allFragments().filterIsInstance<MaterialTimePicker>().single()
            picker.hour = 7
            picker.minute = 30
            picker.requireView().findViewById<View>(R.id.material_timepicker_ok_button).performClick()
            assertTrue(waitUntil { activity.findViewById<TextView>(R.id.onboarding_reminder_time_title).text.contains("7:30") })
            tapOnPage(activity, "onboarding reminder", "Set reminder")

            // the evening routine, saved in its sheet
            tapOnPage(activity, "onboarding routine", "Evenings")
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.save).performClick()
            idle()

            tapOnPage(activity, "onboarding calendar", "Skip")
            // the billing stand-in answers unpaid: no plans, only the skip row
            tapOnPage(activity, "onboarding paywall", "Skip")

            // "Allow notifications" asks for the permission; the user grants it and the page moves on
            tapOnPage(activity, "onboarding notification permission", "Allow notifications")
            val request = shadowOf(activity).lastRequestedPermission
            assertTrue(request.requestedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS))
            allowNotifications()
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

            tapOnPage(activity, "onboarding final", "Get started")

            assertTrue(waitUntil { count("SELECT COUNT(*) FROM reminder WHERE alarm_time = ? AND repeat_mode = 'daily'", 7 * 3600 + 30 * 60) == 1 })
            // Its alarm is set as it is saved (the alarms of stored reminders are set only at the process start).
            val reminderId = dbText("SELECT id FROM reminder WHERE alarm_time = ?", 7 * 3600 + 30 * 60)
            val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
            assertTrue(waitUntil { alarms.scheduledAlarms.any { shadowOf(it.operation).savedIntent.getStringExtra("reminder_id") == reminderId } })
            assertTrue(waitUntil { count("SELECT COUNT(*) FROM repeating_task WHERE title = ?", "Evenings") == 1 })
            assertTrue(waitUntil { OnboardingManager(UserJourneyTracker.getInstance()).isOnboardingCompleted() })
            assertTrue(waitUntil { activity.shown<TimelineScreenFragment>() != null && activity.shown<OnboardingFragment>() == null })
        } finally {
            server.stop()
        }
    }
}
