/*
 * Stores three tasks and marks two done through ItemStatusActions. It waits until the database
 * holds two tasks with task_status 1 before opening Settings, so the page reads the data after the
 * updates land. It then expects the done count on the page, taps Unlock and looks for Upgrade
 * across all windows.
 */
package com.obnelor.reflog.features.statspage

import android.widget.TextView
import com.obnelor.reflog.broadcasts.ItemStatusActions
import com.obnelor.reflog.testing.*
import notes.ItemStatus
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J25: the stats page, opened from the Settings tab, counts the tasks done; its locked breakdown offers the upgrade to a free user. */
@RunWith(RobolectricTestRunner::class)
class StatsPageTest {

    @Test
    fun statsPageCountsDoneTasksAndOffersTheLockedBreakdown() {
        listOf(storeTask("Run"), storeTask("Read")).forEach { ItemStatusActions.markNote(it.id, ItemStatus.DONE, "test") }
        storeTask("Write")
        assertTrue(waitUntil { dbCount("SELECT COUNT(*) FROM note WHERE task_status = 1") == 2 })
        val activity = startOnTab("settings").get()
        assertTrue(clickListRow(activity, "How your weeks"))

        // The screen's texts are the failure message, showing what was on screen when the count
        // text was missing.
        assertTrue(screenTexts(activity).toString(), waitUntil { shows(activity, "2 tasks done") })
        assertTrue(clickNode(activity, "Unlock"))
        idle(500)
        val offer = windowViews().filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(offer.toString(), offer.contains("Upgrade"))
    }
}
