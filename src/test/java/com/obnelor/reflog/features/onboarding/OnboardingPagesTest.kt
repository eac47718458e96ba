package com.obnelor.reflog.features.onboarding

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import appserver.AppServer
import com.obnelor.reflog.MainActivity
import com.obnelor.reflog.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** A first start opens the onboarding, whose first page binds its state and keeps Continue on screen. */
@RunWith(RobolectricTestRunner::class)
class OnboardingPagesTest {

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    @Test
    fun firstPageIsBoundAndContinueIsOnScreen() {
        val server = AppServer()
        System.setProperty("reflog.baseUrl", server.start())
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // the onboarding fork opens the onboarding after 2 s
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            assertTrue(activity.supportFragmentManager.all().any { it is OnboardingFragment })

            // the page's compose content is set only once its holder observes the page state
            val intro = activity.findViewById<View>(R.id.page_compose)
            assertTrue(intro.height > 0)
            val button = activity.findViewById<View>(R.id.dismiss_button)
            assertTrue(button.bottom <= (button.parent as View).height)
        } finally {
            server.stop()
        }
    }
}
