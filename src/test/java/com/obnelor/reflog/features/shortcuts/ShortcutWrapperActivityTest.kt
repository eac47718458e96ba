/*
 * For each of two shortcut types, launches ShortcutWrapperActivity with ACTION_VIEW and the
 * shortcut_type extra. It then waits for a NoteFragment showing the matching heading and checks
 * that the title field is empty.
 */
package com.obnelor.reflog.features.shortcuts

import android.content.Intent
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.NoteFragment
import com.obnelor.reflog.testing.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J22: each launcher shortcut (res/xml/shortcuts.xml) opens the empty editor of its kind. */
@RunWith(RobolectricTestRunner::class)
class ShortcutWrapperActivityTest {

    @Test
    fun eachShortcutOpensTheEmptyEditor() {
        markOnboardingFinished()
        for ((type, heading) in listOf("note" to "New note", "task" to "New task")) {
            val intent = Intent(RuntimeEnvironment.getApplication(), ShortcutWrapperActivity::class.java)
                .setAction(Intent.ACTION_VIEW).putExtra("shortcut_type", type)
            val activity = Robolectric.buildActivity(ShortcutWrapperActivity::class.java, intent).setup().get()
            // The type is the failure message, so a failing pass of the loop names its shortcut.
            assertTrue(type, waitUntil { activity.shown<NoteFragment>() != null && shows(activity, heading) })
            // Takes the last EditText with the title id across all windows, so the newest editor
            // is the one checked.
            assertEquals("", windowViews().filterIsInstance<android.widget.EditText>().last { it.id == R.id.title }.text.toString())
        }
    }
}
