/*
 * Holds one PridaVexController so the timeline screen can create it on bind and drop it on
 * unbind, with Subscriptions keeping what bindSelection returns. Call bind before the other
 * methods. Until then, and after unbind, component is null, so each delegating method returns null
 * and isActive returns false.
 */
package com.obnelor.reflog.features.timeline

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.o_2
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.features.timeline.adapter.TimelineAdapter
import com.obnelor.reflog.features.timeline.components.PridaVexController
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewModel
import app.toolbar.AppToolbar
import z5.Subscriptions

class TimelineBulkController {
    private var component: PridaVexController? = null
    private val disposables = Subscriptions()

    /**
     * Builds a new controller from the given views and callbacks, connects it to the list and
     * adapter, and keeps its subscription until unbind.
     */
    fun bind(
        fragment: o_2,
        viewModel: TimelineViewModel,
        recyclerView: RecyclerView,
        adapter: TimelineAdapter,
        bulkOptionsContainer: ViewGroup,
        viewsToHide: List<View>,
        toolbarHelper: AppToolbar,
        resetToolbar: () -> Unit,
        onUpdate: (Int, Int) -> Unit
    ) {
        val selection = PridaVexController(
            fragment,
            viewModel,
            bulkOptionsContainer,
            viewsToHide,
            toolbarHelper,
            resetToolbar,
            onUpdate
        )
        val selectionDisposable = selection.bindSelection(recyclerView, adapter)
        disposables.add(selectionDisposable)
        component = selection
    }

    /**
     * Despite its name, this closes the current selection.
     */
    fun getLatest(): Unit? = component?.closeSelection()

    /**
     * Releases the controller first, then clears the stored subscriptions.
     */
    fun unbind() {
        component?.release()
        component = null
        disposables.clear()
    }

    /**
     * The comparison with true turns a null component into false.
     */
    fun isActive(): Boolean = component?.isSelectionActive() == true

    /**
     * Toggles the item with this id in the selection.
     */
    fun findItem(id: String): Unit? = component?.toggleItemById(id)

    /**
     * Selects every item.
     */
    fun getSelected(): Unit? = component?.selectAll()
}
