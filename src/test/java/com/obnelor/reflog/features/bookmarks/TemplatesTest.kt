package com.obnelor.reflog.features.bookmarks

import android.widget.EditText
import android.widget.TextView
import com.obnelor.reflog.R
import com.obnelor.reflog.testing.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J13: where the remote config makes templates freemium, a free user saves templates from the
 * Settings tab's Templates row up to the free quota (two), a template with no title is refused, and
 * past the quota the templates offer shows instead of the editor.
 */
@RunWith(RobolectricTestRunner::class)
class TemplatesTest {

    private fun count(title: String? = null) =
        dbCount("SELECT COUNT(*) FROM bookmark WHERE title LIKE ?", title ?: "%")

    @Test
    fun templatesAreSavedUpToTheFreeQuotaThenTheOfferShows() {
        val activity = startOnTab("settings").get()
        turnOnRemoteFlag("and_template_freemium")
        assertTrue(clickListRow(activity, "Templates"))
        for (name in listOf("", "Weekly review", "Monthly review")) {
            assertTrue(waitUntil { windowViews().any { it.id == R.id.tv_templates && it.isShown } })
            windowViews().last { it.id == R.id.tv_templates }.performClick()
            assertTrue(waitUntil { windowViews().any { it.id == R.id.title_input && it.isShown } })
            windowViews().filterIsInstance<EditText>().last { it.id == R.id.title_input }.setText(name)
            windowViews().last { it.id == R.id.save_button }.performClick()
            idle(500)
            if (name.isEmpty()) {
                assertTrue(shows(activity, "Add a title or a description to save the template"))
                assertEquals(0, count())
                activity.onBackPressedDispatcher.onBackPressed()
                idle(500)
            } else {
                assertTrue(waitUntil { count(name) == 1 })
                assertTrue(waitUntil { shows(activity, name) })
            }
        }

        windowViews().last { it.id == R.id.tv_templates }.performClick()
        idle(500)
        assertTrue(windowViews().none { it.id == R.id.title_input && it.isShown })
        assertTrue(windowViews().any { it is TextView && it.text.contains("holds 2 templates") })
        assertEquals(2, count())
    }
}
