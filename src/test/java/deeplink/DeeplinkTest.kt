/*
 * Starts MainActivity once per link with a VIEW intent and waits until a visible fragment of the
 * expected class is among its fragments. Links to unknown hosts or other schemes are expected to
 * show the timeline.
 */
package deeplink

import deeplink.DeeplinkRouter.SCHEME
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.obnelor.reflog.features.reminders.list.LegacyReminderListFragment
import com.obnelor.reflog.features.stats.details.StatsDetailsPageFragment
import com.obnelor.reflog.features.tags.select.TagListFragment
import com.obnelor.reflog.features.timeline.TimelineScreenFragment
import com.obnelor.reflog.features.user.UserPageFragment
import com.obnelor.reflog.testing.allFragments
import com.obnelor.reflog.testing.startMain
import com.obnelor.reflog.testing.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J41: a link opens its screen in MainActivity; an unknown host or another scheme falls back to the timeline. */
@RunWith(RobolectricTestRunner::class)
class DeeplinkTest {

    @Test
    fun linksOpenTheirScreens_otherLinksFallBackToTheTimeline() {
        val expected = mapOf<String, Class<out Fragment>>(
            "$SCHEME://tags" to TagListFragment::class.java,
            "$SCHEME://reminders" to LegacyReminderListFragment::class.java,
            "$SCHEME://workspace" to UserPageFragment::class.java,
            "$SCHEME://statistics/statistics" to StatsDetailsPageFragment::class.java,
            "$SCHEME://no_such_host" to TimelineScreenFragment::class.java,
            "https://example.org/tags" to TimelineScreenFragment::class.java
        )
        for ((link, screen) in expected) {
            // Each link gets its own MainActivity, so one link's screen cannot satisfy the check
            // for the next.
            val activity = startMain(Intent(Intent.ACTION_VIEW, Uri.parse(link))).get()
            // The link is the failure message, naming the entry that timed out. Visibility is
            // required, so a fragment that is only added but hidden does not pass.
            assertTrue(link, waitUntil { activity.allFragments().any { screen.isInstance(it) && it.isVisible } })
        }
    }
}
