/*
 * Drives PridaVexHelper over a RecyclerView whose test adapter implements BulkAdapter with three
 * fixed keys. The first test follows the listener's reports through selection mode, picking,
 * clearing, saving and restoring. The second checks which task actions BulkActionGroups offers for
 * each item status.
 */
package bulk

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import notes.ItemStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pridavex.TaskAction

/** Bulk selection on a list: selection mode, picking items, clearing, saved state, offered actions. */
@RunWith(RobolectricTestRunner::class)
class BulkSelectionTest {
    private val keys = listOf("a", "b", "c")

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * An inner class, so the adapter reads the test's keys list directly.
     */
    private inner class Adapter : RecyclerView.Adapter<Holder>(), BulkAdapter {
        var tracker: SelectionTracker<String>? = null
        // Keys map to positions by their index in keys.
        override fun getItemKeyProvider() = object : ItemKeyProvider<String>(SCOPE_MAPPED) {
            override fun getKey(position: Int) = keys[position]
            override fun getPosition(key: String) = keys.indexOf(key)
        }
        override fun setSelectionTracker(tracker: SelectionTracker<String>) { this.tracker = tracker }
        // syncSelection selects every key, and this explains the full selection after
        // refreshAdapter below.
        override fun syncSelection() { keys.forEach { tracker?.select(it) } }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(View(parent.context))
        override fun onBindViewHolder(holder: Holder, position: Int) {}
        override fun getItemCount() = keys.size
    }

    private fun helper(): PridaVexHelper {
        val recyclerView = RecyclerView(RuntimeEnvironment.getApplication())
        val adapter = Adapter()
        recyclerView.adapter = adapter
        return PridaVexHelper("tasks", recyclerView, adapter)
    }

    @Test
    fun selectionModeItemsClearAndRestore() {
        val helper = helper()
        val reported = mutableListOf<Pair<Boolean, List<String>>>()
        // Each report carries the active flag and the selected ids, and the test checks only the
        // latest one after each step.
        helper.addListener { active, ids -> reported += active to ids }

        // Entering selection mode with nothing picked already counts as having a selection, and it
        // reports true with an empty list.
        helper.enterSelectionMode()
        assertTrue(helper.hasSelection())
        assertEquals(true to emptyList<String>(), reported.last())
        helper.selectItem("b")
        assertEquals(true to listOf("b"), reported.last())

        val state = Bundle()
        // State is saved before clearing, so it still holds "b".
        helper.saveState(state)
        helper.clearSelection()
        assertFalse(helper.hasSelection())
        // Clearing ends selection mode and reports false with no ids.
        assertEquals(false to emptyList<String>(), reported.last())

        val restored = helper()
        restored.restoreState(state)
        // A fresh helper restored from the bundle holds exactly this set, before any adapter sync.
        assertEquals(setOf("", "b"), restored.getSelectedIds())
        restored.refreshAdapter()
        // After refreshAdapter, a, b and c are also selected, which matches the adapter's
        // syncSelection.
        assertEquals(setOf("", "a", "b", "c"), restored.getSelectedIds())
    }

    @Test
    fun actionsOfferedFollowTheItemStatus() {
        val pending = BulkActionGroups.getActionsFor(ItemStatus.PENDING)
        assertFalse(TaskAction.CHANGE_TO_TASK in pending)
        // The actions for PENDING come back already sorted by id.
        assertEquals(pending.sortedBy { it.id }, pending)
        val done = BulkActionGroups.getActionsFor(ItemStatus.DONE)
        assertTrue(TaskAction.MARK_AS_CANCELLED in done)
        assertFalse(TaskAction.MARK_AS_DONE in done)
    }
}
