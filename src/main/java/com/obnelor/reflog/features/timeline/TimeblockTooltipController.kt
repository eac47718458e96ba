/*
 * Shows a one-time tooltip under the timeblock menu on the timeline fragment, three seconds after
 * an eligible state is seen. maybeShowTooltip checks the given state and an in-memory flag. It
 * then launches a coroutine in the view lifecycle scope that waits, rechecks the state from the
 * provider, and shows a balloon below the anchor view. After showing it, the coroutine passes the
 * same key to setStartPage that canShowTooltip checks with isSetFor. dismiss cancels the pending
 * job, hides any balloon and clears the flag so a later call can schedule again.
 */
package com.obnelor.reflog.features.timeline

import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.journey.UserJourneyTracker
import com.obnelor.reflog.R.drawable as DrawableIds
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.timeline.viewmodels.TimelineScreenState
import com.obnelor.reflog.widgets.makeTooltip
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.TextResources

class TimeblockTooltipController(
  private val fragment: BaseRouteFragment,
  private val journeyLogger: UserJourneyTracker = UserJourneyTracker.getInstance(),
) {

  private var tooltip: Balloon? = null
  private var tooltipJob: Job? = null
  /**
   * Stops a second schedule for as long as this controller lives, even when the delayed job ends
   * without showing anything; only dismiss resets it.
   */
  private var tooltipShown: Boolean = false

  fun dismiss() {
    tooltipJob?.cancel()
    tooltip?.dismiss()
    tooltip = null
    tooltipJob = null
    tooltipShown = false
  }

  fun maybeShowTooltip(state: TimelineScreenState, currentStateProvider: () -> TimelineScreenState) {
    // Any balloon already on screen is hidden on every call, even when no new one will be
    // scheduled.
    tooltip?.dismiss()

    if (!canShowTooltip(state) || tooltipShown) {
      return
    }

    tooltipShown = true
    tooltipJob?.cancel()
    // Being launched in the view lifecycle scope, the job is cancelled together with the
    // fragment's view.
    tooltipJob = fragment.viewLifecycleOwner.lifecycleScope.launch {
      delay(3000)
      // The state is re-read only once the fragment is known to still have a view
      if (!fragment.isAdded() || fragment.getView() == null || !canShowTooltip(currentStateProvider())) {
        return@launch
      }

      // If the menu view is missing from the layout, the job ends quietly and tooltipShown stays
      // true.
      val anchor: View = fragment.getView()?.findViewById<View>(ViewIds.timeblockMenu) ?: return@launch
      val context: Context = fragment.requireContext()

      tooltip = context.makeTooltip(
        TextResources.fromResource(ResourceIds.timeblockTooltipText),
        DrawableIds.tooltipIcon
      ) {
        setArrowOrientation(ArrowOrientation.TOP)
        setBalloonAnimation(BalloonAnimation.CIRCULAR)
        // Outside touches leave the tooltip open, and it closes itself after 10000 ms.
        setDismissWhenTouchOutside(false)
        setAutoDismissDuration(10000L)
      }
      tooltip?.showAlignBottom(anchor)
      journeyLogger.setStartPage(TOOLTIP_SHOWN_KEY)
    }
  }

  private fun canShowTooltip(state: TimelineScreenState): Boolean {
    if (!state.initialized || state.timeBlockViewActive) {
      return false
    }

    if (journeyLogger.isSetFor(TOOLTIP_SHOWN_KEY)) {
      return false
    }

    // The version code must be at least 3 as well; for example, 2 returns false even for an
    // initialized state.
    return journeyLogger.getVersionCode() >= 3
  }

  private companion object {
    const val TOOLTIP_SHOWN_KEY = "timeline_timeblock_menu_tooltip_shown"
  }
}
