package com.obnelor.reflog.core.launch

import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.R
import com.obnelor.reflog.features.purchases.PurchasesListFragment
import com.obnelor.reflog.features.timeline.TimelineScreenFragment
import com.obnelor.reflog.features.whatsnew.WhatsNewSheets
import com.obnelor.reflog.testing.clickNode
import com.obnelor.reflog.testing.context
import com.obnelor.reflog.testing.idle
import com.obnelor.reflog.testing.markOnboardingFinished
import com.obnelor.reflog.testing.screen
import com.obnelor.reflog.testing.shown
import com.obnelor.reflog.testing.shows
import com.obnelor.reflog.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneId

/**
 * J40: a returning, unpaid user who first opened the app well before the release sheet's cutoff
 * and has not answered the data consent starts the app. One launch surface holds the screen: while
 * its dates hold, the what's-new sheet (with its rating ask), which comes before the upgrade nudge,
 * and no paywall with it or after it; otherwise the nudge opens the paywall. The timeline carries
 * the consent banner. Leaving the app and coming back within the session shows no sheet again.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchSurfacesTest {

    @Test
    fun aReturningUsersStartAndResumeShowTheSurfacesTheCodePicks() {
        val sheet = WhatsNewSheets.current()!!
        // the first open as UserJourneyTracker records it (epoch seconds under "first_opened")
        val firstOpened = sheet.installedBefore.minusDays(30).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
        context.getSharedPreferences("user_journey", 0).edit().putLong("first_opened", firstOpened).commit()
        markOnboardingFinished()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true)
        val activity = controller.get()
        val whatsNew = activity.getString(sheet.title)
        val today = LocalDate.now()
        val sheetDue = !today.isBefore(sheet.showFrom) && today.isBefore(sheet.showUntil)

        assertEquals(sheetDue, waitUntil(5_000) { shows(activity, whatsNew) })
        if (sheetDue) {
            assertTrue(shows(activity, "Rate the app"))
            assertTrue(clickNode(activity, "Not now"))
            assertTrue(waitUntil { !shows(activity, whatsNew) })
            idle(1_000)
            assertNull(activity.shown<PurchasesListFragment>())
        } else {
            activity.screen<PurchasesListFragment>()
            activity.onBackPressedDispatcher.onBackPressed()
        }
        activity.screen<TimelineScreenFragment>()
        assertTrue(waitUntil { shows(activity, activity.getString(R.string.data_consent_banner_title)) })

        // back within the session: nothing new is put up
        controller.pause().stop()
        idle()
        controller.restart().start().resume().windowFocusChanged(true)
        idle(3_000)
        assertFalse(shows(activity, whatsNew))
        activity.screen<TimelineScreenFragment>()
    }
}
