/*
 * Renders statsScreen inside ReflogTheme from a hand-built StatsPageState and inspects the result
 * through Compose semantics. state builds a LAST_7 range from 2024-03-10 with one bucket per span,
 * empty breakdowns and a single habit row; only the two unlock flags vary. show sets this content
 * on a fresh activity, idles the main looper and flattens the unmerged semantics tree into a list.
 * The tests search that list for texts or content descriptions and fire click actions directly.
 */
package com.obnelor.reflog.features.statspage.ui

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
import app.stats.Breakdown
import app.stats.HabitSummaryRow
import app.stats.StatsBucket
import app.stats.StatsRange
import app.stats.StatsRange2
import app.stats.StatsSummary
import app.theme2.ReflogTheme
import com.obnelor.reflog.R
import com.obnelor.reflog.features.statspage.StatsPageState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.DayOfWeek
import java.time.LocalDate

/** The stats page draws its two columns from the page state: the habits card and the breakdown lock. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StatsPageScreenTest {
    /**
     * Ids passed to onOpenHabit collect here; all other callbacks do nothing.
     */
    private val opened = mutableListOf<String>()
    private val callbacks = StatsPageCallbacks(
        onBack = {}, onSelectRange = {}, onCustomRange = { _, _ -> }, onBreakdownKind = {},
        onBreakdownUnlock = {}, onRangeUnlock = {}, onOpenProject = {}, onOpenHabit = { opened += it },
        onOpenTag = {}, onBarSelected = {},
    )

    private fun state(rangesUnlocked: Boolean, breakdownUnlocked: Boolean): StatsPageState {
        val range = StatsRange2.create(StatsRange.LAST_7, LocalDate.of(2024, 3, 10))
        // Each span from splitIntoSpans, with weeks starting on Monday, becomes a bucket with the
        // value 1.
        val buckets = range.splitIntoSpans(DayOfWeek.MONDAY).map { StatsBucket(it, 1) }
        val empty = Breakdown(emptyList(), null)
        val habit = HabitSummaryRow("habit-1", "Morning run", 0xFF3C8DFF, 7, 40, LocalDate.of(2024, 1, 1))
        val summary = StatsSummary(range, 7, 0, buckets, 0, empty, empty, empty, emptyList(), listOf(habit))
        return StatsPageState(range, false, rangesUnlocked, breakdownUnlocked, summary)
    }

    private fun show(state: StatsPageState): Pair<ComponentActivity, List<SemanticsNode>> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ReflogTheme { statsScreen(state, false, callbacks) } }
        shadowOf(Looper.getMainLooper()).idle()
        val root = findRoot(activity.window.decorView)!!
        val nodes = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) { nodes += node; node.children.forEach(::walk) }
        // The unmerged tree keeps each node's own text and descriptions instead of merging
        // descendants into parents, so single nodes can be matched.
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return activity to nodes
    }

    /**
     * Searches the view tree depth-first for the first Compose ViewRootForTest, and returns null
     * when there is none.
     */
    private fun findRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    /**
     * Flattens every node's text strings and content descriptions into one list; a node with
     * neither adds nothing.
     */
    private fun texts(nodes: List<SemanticsNode>) = nodes.flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }

    @Test
    fun habitRowOpensTheHabitsStats() {
        val (activity, nodes) = show(state(rangesUnlocked = true, breakdownUnlocked = true))
        // The habit row is the first node whose content description starts with the habit's name.
        val row = nodes.first { node ->
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.startsWith("Morning run") }
        }
        assertTrue(texts(nodes).contains(activity.getString(R.string.stats_habits_title)))
        // Firing the row's click should reach onOpenHabit with the row's id, habit-1.
        row.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(listOf("habit-1"), opened)
    }

    @Test
    fun breakdownLockFollowsTheBreakdownUnlockNotTheRangeOne() {
        // Each flag is turned off alone. With only the breakdown locked, the unlock text appears;
        // with only the ranges locked, it does not.
        val (lockedActivity, locked) = show(state(rangesUnlocked = true, breakdownUnlocked = false))
        assertTrue(texts(locked).contains(lockedActivity.getString(R.string.stats_unlock)))
        val (openActivity, open) = show(state(rangesUnlocked = false, breakdownUnlocked = true))
        assertFalse(texts(open).contains(openActivity.getString(R.string.stats_unlock)))
    }
}
