package com.obnelor.reflog.features.receiver

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnelor.reflog.testing.waitUntil
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Plain text shared into the app opens a new note that holds the text. */
@RunWith(RobolectricTestRunner::class)
class IntentReceiverActivityTest {

    private fun View.texts(): List<String> =
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
        else listOfNotNull((this as? TextView)?.text?.toString())

    @Test
    fun sharedTextOpensNoteWithIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), IntentReceiverActivity::class.java)
            .setAction(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "Buy oat milk")
        val activity = Robolectric.buildActivity(IntentReceiverActivity::class.java, intent).setup().get()
        // The note opens after work off the main thread: wait for it with the looper running.
        assertTrue(waitUntil { activity.window.decorView.texts().any { it.contains("Buy oat milk") } })
    }
}
