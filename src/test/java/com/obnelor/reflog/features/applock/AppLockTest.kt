package com.obnelor.reflog.features.applock

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import app.utils.ColorUtils
import com.google.android.material.R as MaterialR
import com.obnelor.reflog.R
import com.obnelor.reflog.features.settings.SettingsFragment
import com.obnelor.reflog.features.user.UserPageFragment
import com.obnelor.reflog.testing.clickListRow
import com.obnelor.reflog.testing.idle
import com.obnelor.reflog.testing.shown
import com.obnelor.reflog.testing.shows
import com.obnelor.reflog.testing.shownDialog
import com.obnelor.reflog.testing.startMain
import com.obnelor.reflog.testing.startOnTab
import com.obnelor.reflog.testing.views
import com.obnelor.reflog.testing.waitUntil
import deeplink.DeeplinkRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J38: a PIN set from the Settings tab locks the next start; a wrong PIN is refused, the right one opens the app. */
@RunWith(RobolectricTestRunner::class)
class AppLockTest {
    private val keys = listOf(R.id.pinKey0, R.id.pinKey1, R.id.pinKey2, R.id.pinKey3, R.id.pinKey4,
        R.id.pinKey5, R.id.pinKey6, R.id.pinKey7, R.id.pinKey8, R.id.pinKey9)

    private fun tap(activity: Activity, id: Int) = views(activity.window.decorView).first { it.id == id }.performClick()

    /** Types [pin] on the keypad on screen, then OK unless the keypad submits by itself. */
    private fun enter(activity: Activity, pin: String, ok: Boolean = true) {
        pin.forEach { tap(activity, keys[it - '0']) }
        if (ok) tap(activity, R.id.pinSubmit)
        idle(500)
    }

    @Test
    fun pinSetInSettingsLocksTheNextStart() {
        val first = startOnTab("settings")
        var activity = first.get()
        assertTrue(waitUntil { activity.shown<UserPageFragment>() != null && clickListRow(activity, "Settings") })
        assertTrue(waitUntil { activity.shown<SettingsFragment>() != null && clickListRow(activity, "App lock") })
        assertTrue(waitUntil { activity.shown<LockSetupScreen>() != null })
        tap(activity, R.id.fourDigitPin)
        enter(activity, "1234", ok = false)
        assertTrue(shows(activity, "Enter the PIN again"))
        enter(activity, "1111")
        assertTrue(shows(activity, "The PINs do not match"))
        repeat(4) { tap(activity, R.id.pinDelete) }
        enter(activity, "1234")
        assertTrue(waitUntil { views(activity.window.decorView).any { it.id == R.id.lockDetailsContainer } })
        // "Turn off app lock" is drawn in the theme's primary colour, not white on the light page
        val turnOff = views(activity.window.decorView).filterIsInstance<Button>().single { it.id == R.id.disableLock }
        assertEquals(ColorUtils.resolveColorAttr(activity, MaterialR.attr.colorPrimary), turnOff.currentTextColor)
        first.pause().stop().destroy()

        val second = startMain()
        activity = second.get()
        assertTrue(waitUntil { activity.shown<AppUnlockScreen>() != null })
        // A link that comes in while the lock shows opens under it: the unlock screen stays on top
        second.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("${DeeplinkRouter.SCHEME}://workspace")))
        idle(500)
        assertTrue(activity.shown<AppUnlockScreen>() != null)
        enter(activity, "9999", ok = false)
        assertTrue(shows(activity, "Wrong PIN. Try again"))
        enter(activity, "9998")
        enter(activity, "9997")
        assertTrue(shows(activity, "2 attempts left"))
        assertTrue(activity.shown<AppUnlockScreen>() != null)
        enter(activity, "1234")
        assertTrue(waitUntil { activity.shown<AppUnlockScreen>() == null && activity.shown<UserPageFragment>() != null })
        // Some seconds after the unlock (past the lock's timeout + 2 s), Settings still lists App lock, and it turns the lock off
        idle(4_000)
        assertTrue(clickListRow(activity, "Settings"))
        assertTrue(waitUntil { activity.shown<SettingsFragment>() != null && clickListRow(activity, "App lock") })
        enter(activity, "1234", ok = false)
        assertTrue(waitUntil { views(activity.window.decorView).any { it.id == R.id.lockDetailsContainer } })
        tap(activity, R.id.disableLock)
        assertTrue(waitUntil { shownDialog("Please check this") != null })
        shownDialog("Please check this")!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(waitUntil { views(activity.window.decorView).any { it.id == R.id.fourDigitPin } })
        second.pause().stop().destroy()

        activity = startOnTab("settings").get()
        assertTrue(waitUntil { activity.shown<UserPageFragment>() != null && clickListRow(activity, "Settings") })
        assertTrue(activity.shown<AppUnlockScreen>() == null)
        assertTrue(waitUntil { activity.shown<SettingsFragment>() != null && clickListRow(activity, "App lock") })
    }
}
