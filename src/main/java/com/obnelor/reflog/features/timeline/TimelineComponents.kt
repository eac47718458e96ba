/*
 * Owns one PridaVexController and the subscription returned by its bindSelection, and forwards
 * selection queries and actions to it. bind must run before the forwarding calls. Until then, and
 * after release, they return null or false and do nothing. release releases the controller and
 * disposes every collected subscription.
 */
package com.obnelor.reflog.features.timeline

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.events.SubscriptionList
import com.obnelor.reflog.features.timeline.adapter.TimelineAdapter
import com.obnelor.reflog.features.timeline.components.PridaVexController
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewModel2
import app.toolbar.AppToolbar as ScreenTracker

class TimelineComponents {
  private var components: PridaVexController? = null
  private var disposables = SubscriptionList()

  /**
   * A repeated bind swaps in a new controller while earlier subscriptions stay in disposables
   * until release disposes them all.
   */
  fun bind(
    fragment: Fragment,
    viewModel: TimelineViewModel2,
    recyclerView: RecyclerView,
    adapter: TimelineAdapter,
    bulkOptionsContainer: ViewGroup,
    viewsToHide: List<View>,
    toolbarHelper: ScreenTracker,
    resetToolbar: () -> Unit,
    onUpdate: (Boolean, List<String>) -> Unit,
  ) {
    val pridaVex = PridaVexController(
      fragment = fragment,
      viewModel = viewModel,
      bulkOptionsContainer = bulkOptionsContainer,
      viewsToHide = viewsToHide,
      toolbarHelper = toolbarHelper,
      resetToolbar = resetToolbar,
      onUpdate = onUpdate,
    )

    val controllerSubscription = pridaVex.bindSelection(recyclerView, adapter)
    disposables.add(controllerSubscription)
    components = pridaVex
  }

  fun release() {
    components?.release()
    components = null
    disposables.disposeAll()
  }

  /**
   * True only when a controller is bound and reports an active selection.
   */
  fun hasPridaVex(): Boolean = components?.isSelectionActive() == true

  /**
   * Gives null when nothing is bound, otherwise Unit after closing the selection.
   */
  fun getPridaVex(): Unit? = components?.closeSelection()

  fun findItemById(id: String): Unit? = components?.toggleItemById(id)

  fun getPridaVexAll(): Unit? = components?.selectAll()
}
