package selection

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import pridavex.ActionHandler
import pridavex.PridaVexHelper

/**
 * Multi-select over a list whose adapter is a SelectionAdapter (the board's drafts): the
 * selection tracker of PridaVexHelper, keyed by the rows' ids. start() enters selection mode with
 * nothing selected yet; clear() leaves it.
 */
class SelectionController(
    screenSource: String,
    private val recyclerView: RecyclerView,
    private val adapter: SelectionAdapter
) {
    private val helper = PridaVexHelper(screenSource, recyclerView, object : ActionHandler {
        override fun getTaskSource(): ItemKeyProvider<String> = adapter.getKeyProvider()

        override fun setConfig(config: SelectionTracker<String>) = adapter.setSelectionTracker(config)

        override fun reset() = adapter.clearSelection()
    })

    fun isActive(): Boolean = helper.hasSelection()

    fun clear() = helper.clearSelection()

    fun toggle(id: String) = helper.toggleSelection(id)

    fun start() = helper.selectAll()

    /** Every row of the list. */
    fun selectAll() {
        val keys = adapter.getKeyProvider()
        val count = recyclerView.adapter?.itemCount ?: 0
        for (position in 0 until count) {
            val key = keys.getKey(position) ?: continue
            if (key !in helper.getSelectedIds()) helper.toggleSelection(key)
        }
    }

    fun selectedIds(): Set<String> = helper.getSelectedIds().filter { it.isNotEmpty() }.toSet()

    /** Calls listener with whether selection mode is on and the selected ids; returns the unsubscribe. */
    fun observe(listener: (Boolean, List<String>) -> Unit): () -> Unit =
        helper.addListener { active, ids -> listener(active, ids.toList()) }
}
