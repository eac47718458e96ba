package com.obnelor.reflog.features.sharecards

import com.obnelor.reflog.testing.*
import java.time.LocalTime
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J26: the week's share card opens from the timeline's "more" sheet and shows the week's tasks.
 * Sharing it is left out here: the share button takes the preview's image through a Compose
 * GraphicsLayer snapshot, which under Robolectric draws into a software canvas that refuses render
 * nodes; saving and sharing an image is ShareCardExporterTest's.
 */
@RunWith(RobolectricTestRunner::class)
class ShareCardsTest {

    @Test
    fun weekCardOpensFromTheTimelineWithTheWeeksTasks() {
        storeTask("Run", time = LocalTime.of(7, 0))
        storeTask("Read", time = LocalTime.of(20, 0))
        val activity = startMain().get()
        // The way in shows while the remote config turns its flag on.
        turnOnRemoteFlag("and_share_cards")
        views(activity.window.decorView).first { it.contentDescription == "More" }.performClick()
        idle()
        assertTrue(clickInWindows("Share cards"))
        idle(2000)
        // The week's card is drawn from the timed tasks, with the button that shares it.
        assertFalse(shows(activity, "Nothing to show"))
        assertTrue(shows(activity, "Week barcode") && shows(activity, "Share card"))
    }
}
