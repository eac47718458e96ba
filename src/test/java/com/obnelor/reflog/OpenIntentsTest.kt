/*
 * Checks two ways the system opens a screen: the open-note broadcast a widget row sends, and a
 * launcher shortcut for a new task. Both tests poll through waitUntil until the note editor
 * fragment is shown.
 */
package com.obnelor.reflog

import android.content.Intent
import com.obnelor.reflog.features.appwidgets.AppWidgetBroadcastReceiver
import com.obnelor.reflog.features.note.NoteFragment
import com.obnelor.reflog.features.shortcuts.ShortcutWrapperActivity
import com.obnelor.reflog.testing.context
import com.obnelor.reflog.testing.idle
import com.obnelor.reflog.testing.markOnboardingFinished
import com.obnelor.reflog.testing.shown
import com.obnelor.reflog.testing.shows
import com.obnelor.reflog.testing.startMain
import com.obnelor.reflog.testing.storeTask
import com.obnelor.reflog.testing.waitUntil
import intents.BroadcastIntents
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The system's ways into a screen: a widget row's open-item intent and a launcher shortcut. */
@RunWith(RobolectricTestRunner::class)
class OpenIntentsTest {

    @Test
    fun widgetRowOpensTheTaskInTheEditor() {
        // storeTask saves a task first, so the intent carries a real id.
        val task = storeTask("Pick up the parcel")
        AppWidgetBroadcastReceiver().onReceive(context, BroadcastIntents.openNoteIntent(task.id))
        // The receiver starts an activity, and Robolectric records it. nextStartedActivity takes
        // that intent, and startMain launches it.
        val activity = startMain(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).get()
        // The editor must be showing and the stored title must be on screen.
        assertTrue(waitUntil { activity.shown<NoteFragment>() != null && shows(activity, "Pick up the parcel") })
    }

    @Test
    fun taskShortcutOpensTheEditor() {
        markOnboardingFinished()
        val intent = Intent(context, ShortcutWrapperActivity::class.java).putExtra("shortcut_type", "task")
        // setup() drives the activity through create, start and resume.
        val activity = Robolectric.buildActivity(ShortcutWrapperActivity::class.java, intent).setup().get()
        idle(500)
        // The check requires the fragment's view to be shown, not only the fragment to be
        // attached.
        assertTrue(waitUntil { activity.shown<NoteFragment>()?.view?.isShown == true })
    }
}
