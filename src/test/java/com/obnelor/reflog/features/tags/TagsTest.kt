package com.obnelor.reflog.features.tags

import com.obnelor.reflog.testing.*
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J11: from the Settings tab's Tags row, a tag's detail lists the tasks that carry it (its search of tasks), and the tag is deleted from its menu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class TagsTest {

    @Test
    fun aTagsDetailListsItsTasksAndTheTagIsDeleted() {
        val home = storeTag("home")
        storeTask("Fix the sink", null, tags = setOf(home))
        storeTask("Paint the door", null, tags = setOf(home))
        storeTask("Call mum", null)
        val activity = startOnTab("settings").get()
        assertTrue(clickListRow(activity, "Tags"))
        assertTrue(waitUntil { clickText(activity, "home") })
        assertTrue(waitUntil { shows(activity, "Fix the sink") && shows(activity, "Paint the door") })
        assertFalse(shows(activity, "Call mum"))

        assertTrue(clickInWindows("Delete"))
        assertTrue(clickInWindows("Continue"))
        assertTrue(waitUntil { dbCount("SELECT COUNT(*) FROM tag WHERE name = ? AND is_deleted = 0", "home") == 0 })
    }
}
