/*
 * Drives IntentReceiverActivity under Robolectric with two hand-built intents: a plain-text share,
 * and a view of a file that does not exist. Each test builds the activity through setup() with its
 * intent, then polls with waitUntil until the screen or the store reaches the expected state. The
 * share test also taps through to Save before it checks the store.
 */
package com.obnelor.reflog.features.receiver

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.features.timeline.TimelineScreenFragment
import com.obnelor.reflog.testing.shown
import com.obnelor.reflog.testing.storedNotes
import com.obnelor.reflog.testing.tapAny
import com.obnelor.reflog.testing.waitUntil
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J23: plain text shared into the app opens a new note that holds the text, and Save stores it. */
@RunWith(RobolectricTestRunner::class)
class IntentReceiverActivityTest {

    /**
     * Collects the text of every TextView under this view, depth first in child order; a view that
     * is neither a ViewGroup nor a TextView adds nothing.
     */
    private fun View.texts(): List<String> =
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
        else listOfNotNull((this as? TextView)?.text?.toString())

    @Test
    fun sharedTextOpensNoteWithItAndSaves() {
        // ACTION_SEND with type text/plain and EXTRA_TEXT is the standard shape of a plain-text
        // share from another app.
        val intent = Intent(RuntimeEnvironment.getApplication(), IntentReceiverActivity::class.java)
            .setAction(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "Buy oat milk")
        val activity = Robolectric.buildActivity(IntentReceiverActivity::class.java, intent).setup().get()
        // The note opens after work off the main thread: wait for it with the looper running.
        assertTrue(waitUntil { activity.window.decorView.texts().any { it.contains("Buy oat milk") } })
        // The two taps run in this order: the more options control first, then the save control.
        tapAny(com.obnelor.reflog.R.id.more_options_cta)
        tapAny(com.obnelor.reflog.R.id.save_cta)
        // The shared text may land in the title or in the description, so both are joined before
        // the search.
        assertTrue(waitUntil { storedNotes().any { "Buy oat milk" in it.title + it.description } })
    }

    @Test
    fun viewedFileThatIsGoneOpensTimeline() {
        // The file is only named here and never written, so the URI points at nothing.
        val gone = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "shopping.txt")
        val intent = Intent(RuntimeEnvironment.getApplication(), IntentReceiverActivity::class.java)
            .setAction(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(gone), "text/plain")
        val activity = Robolectric.buildActivity(IntentReceiverActivity::class.java, intent).setup().get()
        // Passes once shown finds a TimelineScreenFragment, that is, returns non-null within
        // waitUntil's polling.
        assertTrue(waitUntil { activity.shown<TimelineScreenFragment>() != null })
    }
}
