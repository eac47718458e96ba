/*
 * Drives the text-card editor through its Compose semantics tree, with no compose test rule. The
 * editor is shown in a dialog, so the test finds the Compose root of that dialog's window. It taps
 * the first toggleable node, then taps the node whose text is Save. It then reads the state in
 * memory and also a fresh ShareCardState built on the same SettingsPreferences; the fresh one
 * shows that the hidden-text choice was stored, not only held.
 */
package com.obnelor.reflog.features.sharecards.entry

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.card.CardKind
import com.obnelor.reflog.core.preferences.SettingsPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The text editor's switch hides the card text, and saving stores the draft with that choice. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class TextCardEditorTest {
    @Test
    fun switchingTheTextOffAndSavingKeepsTheTextHidden() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val preferences = SettingsPreferences(activity)
        val state = ShareCardState(CardKind.HABIT_GRID, preferences)
        state.load(false)
        // The draft starts with text set, so the hidden result has to come from the switch tap.
        state.updateText("March habits", true)
        var open = true
        // open is a plain var, not Compose state, so the dismiss callback setting it to false does
        // not by itself recompose the editor away.
        activity.setContent { if (open) TextCardEditorScreen(state, null) { open = false } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // The editor draws in a dialog window, so the Compose root is searched for under the
        // latest dialog's decor view, not the activity's.
        val root = composeRoot(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // The first toggleable node in depth-first order is taken to be the text switch.
        root.find { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }!!.click()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        root.find { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "Save" }!!.click()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        assertFalse(state.isTextVisible())
        assertEquals("March habits", state.getText())
        val reloaded = ShareCardState(CardKind.HABIT_GRID, preferences).apply { load(false) }
        assertFalse(reloaded.isTextVisible())
    }

    /**
     * Searches the view tree depth-first for the first view that is a Compose ViewRootForTest, and
     * returns null when there is none.
     */
    private fun composeRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { composeRoot(group.getChildAt(it)) } }

    private fun ViewRootForTest.find(match: (SemanticsNode) -> Boolean): SemanticsNode? {
        // Pre-order search: a node is tested before its children, and the first match in child
        // order wins.
        fun walk(node: SemanticsNode): SemanticsNode? = if (match(node)) node else node.children.firstNotNullOfOrNull(::walk)
        return walk(semanticsOwner.rootSemanticsNode)
    }

    private fun SemanticsNode.click() {
        // Runs the node's click action directly; the indexed lookup throws if the node has no
        // OnClick action.
        config[SemanticsActions.OnClick].action!!.invoke()
    }
}
