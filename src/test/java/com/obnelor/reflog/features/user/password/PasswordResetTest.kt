package com.obnelor.reflog.features.user.password

import android.os.Parcel
import com.obnelor.reflog.R
import com.obnelor.reflog.features.user.login.LoginSyncFragment
import com.obnelor.reflog.features.user.login.UserLoginFragment
import com.obnelor.reflog.features.user.login.UserLoginRoute
import com.obnelor.reflog.features.user.password.create.CreatePasswordFragment
import com.obnelor.reflog.features.user.password.reset.ResetPasswordFragment
import com.obnelor.reflog.features.user.password.verify.VerifyPinFragment
import com.obnelor.reflog.features.user.register.RegisterRoute
import com.obnelor.reflog.testing.OtherDevice
import com.obnelor.reflog.testing.confirmDialog
import com.obnelor.reflog.testing.screen
import com.obnelor.reflog.testing.shown
import com.obnelor.reflog.testing.shows
import com.obnelor.reflog.testing.startOnTab
import com.obnelor.reflog.testing.tap
import com.obnelor.reflog.testing.type
import com.obnelor.reflog.testing.waitUntil
import com.obnelor.reflog.testing.withServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import session.SessionManager

/**
 * J28: a signed-out user opens the account row on the Settings tab, asks for a password reset
 * (for an unknown address first: the request's failure shows), enters the PIN the server mailed
 * (a wrong one first: the server's refusal shows), saves a new password and logs in with it; the
 * returning user's data download follows.
 */
@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {

    @Test
    fun resetWithThePinThenTheNewPasswordLogsIn() {
        withServer { server, log ->
            OtherDevice(server.baseUrl!!, "ann@example.org", "old-pass", register = true)
            val activity = startOnTab("settings").get()

            activity.tap(R.id.user_account_layout)
            val login = activity.screen<UserLoginFragment>()
            // the forgot-password link is offered once the password field is emptied
            login.type(R.id.password_view, "x")
            login.type(R.id.password_view, "")
            login.tap(R.id.forgot_cta)

            // an address the server does not know: the failure reads as a failed request, not a purchase
            val reset = activity.screen<ResetPasswordFragment>()
            reset.apply { type(R.id.email, "bob@example.org"); tap(R.id.cta) }
            assertTrue(waitUntil { shows(activity, "Something went wrong. Try again.") })
            assertFalse(shows(activity, "purchase"))
            reset.apply { type(R.id.email, "ann@example.org"); tap(R.id.cta) }
            assertTrue(waitUntil { activity.shown<VerifyPinFragment>() != null && log.pin("ann@example.org") != null })
            val pin = log.pin("ann@example.org")!!
            val verify = activity.screen<VerifyPinFragment>()
            verify.type(R.id.pin_view, if (pin == "000000") "000001" else "000000")
            verify.tap(R.id.cta)
            assertTrue(waitUntil { shows(activity, "Wrong PIN.") })
            verify.type(R.id.pin_view, pin)
            verify.tap(R.id.cta)

            assertTrue(waitUntil { activity.shown<CreatePasswordFragment>() != null })
            activity.screen<CreatePasswordFragment>().apply {
                type(R.id.passwordView, "new-pass")
                type(R.id.confirmPasswordView, "new-pass")
                tap(R.id.ctaButton)
            }
            assertTrue(confirmDialog("Your password was reset. Log in with the new one now."))

            activity.screen<UserLoginFragment>().apply {
                type(R.id.email_view, "ann@example.org")
                type(R.id.password_view, "new-pass")
                tap(R.id.login_cta)
            }
            assertTrue(waitUntil { activity.shown<LoginSyncFragment>() != null })
            assertEquals("ann@example.org", SessionManager.getInstance().getUser()?.email)
        }
    }

    @Test
    fun theLoginAndSignUpRoutesComeBackFromAParcel() {
        val parcel = Parcel.obtain()
        parcel.writeParcelable(UserLoginRoute.backMode(), 0)
        parcel.writeParcelable(RegisterRoute.createAlternateRoute(), 0)
        parcel.setDataPosition(0)
        assertEquals(UserLoginRoute.MODE_BACK, parcel.readParcelable<UserLoginRoute>(javaClass.classLoader)?.mode)
        assertEquals(RegisterRoute.ALTERNATE_ROUTE, parcel.readParcelable<RegisterRoute>(javaClass.classLoader)?.mode)
        parcel.recycle()
    }
}
