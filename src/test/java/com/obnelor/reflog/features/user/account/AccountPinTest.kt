/*
 * Signs a user up through the Settings tab against a local server, then asks for a password change
 * by an emailed PIN. `withServer` provides a log from which `log.pin` reads the PIN the server
 * sent to an address. Signing up finishes the first activity; the test rebuilds MainActivity from
 * the intent that activity recorded and continues there. A PIN that is surely wrong is tried
 * first, then the logged one.
 */
package com.obnelor.reflog.features.user.account

import android.view.View
import android.widget.ListView
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.R
import com.obnelor.reflog.features.user.account.verify.VerificationFragment
import com.obnelor.reflog.features.user.login.UserLoginFragment
import com.obnelor.reflog.features.user.password.create.CreatePasswordFragment
import com.obnelor.reflog.features.user.register.UserRegisterFragment
import com.obnelor.reflog.testing.idle
import com.obnelor.reflog.testing.screen
import com.obnelor.reflog.testing.shown
import com.obnelor.reflog.testing.shows
import com.obnelor.reflog.testing.startOnTab
import com.obnelor.reflog.testing.tap
import com.obnelor.reflog.testing.type
import com.obnelor.reflog.testing.waitUntil
import com.obnelor.reflog.testing.withServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * J29: a user who signed up on the Settings tab opens the account page (the profile's email
 * shows) and asks to change the password by an emailed PIN: a wrong PIN shows the server's own
 * refusal, the right one opens the new-password screen.
 */
@RunWith(RobolectricTestRunner::class)
class AccountPinTest {

    @Test
    fun aWrongPinShowsTheServersMessageAndTheRightOneGoesOn() {
        // The server argument is not used; only the log of sent PINs is needed.
        withServer { _, log ->
            val first = startOnTab("settings").get()
            first.tap(R.id.user_account_layout)
            first.screen<UserLoginFragment>().tap(R.id.navigation_cta)
            first.screen<UserRegisterFragment>().apply {
                type(R.id.register_email_id, "bea@example.org")
                type(R.id.register_password_id, "first-pass")
                tap(R.id.register_button)
            }
            // a new user's app starts again
            assertTrue(waitUntil { first.isFinishing })
            // Robolectric only records the restart intent, so the test builds the new MainActivity
            // from it itself.
            val intent = shadowOf(first).nextStartedActivity
            val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            // Gives the new activity's startup work half a second on the main looper.
            idle(500)

            activity.tap(R.id.user_account_layout)
            assertTrue(waitUntil { shows(activity, "bea@example.org") })
            activity.tap(R.id.verification_zone)
            // Tapping the verification zone opens an AlertDialog listing the verification methods;
            // its list view is taken from the most recent dialog.
            val methods = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
            methods.performItemClick(methods, 0, 0)   // PIN by email
            idle()

            // Waits for both the screen and the server's record of the PIN, since the PIN is read
            // from the log next.
            assertTrue(waitUntil { activity.shown<VerificationFragment>() != null && log.pin("bea@example.org") != null })
            val pin = log.pin("bea@example.org")!!
            val verify = activity.screen<VerificationFragment>()
            // Picks a value that differs from the real PIN: "000001" when the PIN is "000000",
            // otherwise "000000".
            verify.type(R.id.pin_input, if (pin == "000000") "000001" else "000000")
            verify.tap(R.id.done_cta)
            // The text checked is the server's refusal shown as-is.
            assertTrue(waitUntil { shows(activity, "Wrong PIN.") })

            verify.type(R.id.pin_input, pin)
            verify.tap(R.id.done_cta)
            // The right PIN leads on to the new-password screen.
            assertTrue(waitUntil { activity.shown<CreatePasswordFragment>() != null })
        }
    }
}
