/*
 * Shows a one-time hint over the time-block menu button, but only after the timeline has loaded
 * non-empty content, the hint is not yet recorded as seen, and the app has launched at least three
 * times. Each new view state goes to onStateChanged. The first eligible state starts a coroutine
 * in the fragment's view lifecycle scope. It waits three seconds, checks eligibility again against
 * the latest state, then builds the tooltip, anchors it and records it as seen. reset cancels the
 * pending job, drops the stored tooltip and allows scheduling again.
 */
package com.obnelor.reflog.features.timeline

import android.view.View
import androidx.lifecycle.lifecycleScope
import c7.FeatureFlags
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewState
import com.obnelor.reflog.widgets.createTooltip
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import v5.stringText
import vg.a_2
import vg.l_2
import vg.n_2

// A class to encapsulate the logic for showing the tooltip over the time block menu button.
internal class TimeblockTooltipHelper(
    private val fragment: BaseRouteFragment,
    private val journeyLogger: FeatureFlags = FeatureFlags.get(),
) {
    private var tooltip: l_2? = null
    private var tooltipJob: Job? = null
    /**
     * Stays true after the first eligible state, so later state changes never restart the
     * three-second wait; only reset clears it.
     */
    private var tooltipScheduled = false

    fun reset() {
        tooltipJob?.cancel()
        tooltip?.M()
        tooltip = null
        tooltipJob = null
        tooltipScheduled = false
    }

    fun onStateChanged(state: TimelineViewState, currentStateProvider: () -> TimelineViewState) {
        // The stored tooltip's M runs on every state change before eligibility is checked, so it
        // also runs when nothing new will be scheduled.
        tooltip?.M()

        if (!isTooltipEligible(state)) {
            return
        }

        if (!tooltipScheduled) {
            tooltipScheduled = true
            tooltipJob?.cancel()
            tooltipJob = fragment.viewLifecycleOwner.lifecycleScope.launch {
                delay(3000)
                // The state passed in may be three seconds old, so eligibility is checked against
                // the provider's current state. The fragment may also have been detached or lost
                // its view by now, and requireContext throws when it is not added.
                if (fragment.isAdded && fragment.view != null && isTooltipEligible(currentStateProvider())) {
                    // If the menu view is absent, the coroutine ends without marking the hint
                    // seen, but tooltipScheduled stays true, so there is no retry until reset.
                    val timeblockTooltipAnchor = fragment.view?.findViewById<View>(ResourceIds.timeblock_menu) ?: return@launch
                    tooltip = createTooltip(
                        fragment.requireContext(),
                        stringText(AppStrings.timeblock_menu_tooltip),
                        DrawableResources.tooltip_icon
                    ) {
                        k1(a_2.TOP)
                        z1(n_2.CIRCULAR)
                        R1(false)
                        u1(10000L)
                    }
                    tooltip?.t1(timeblockTooltipAnchor)

                    // Once the key is recorded, isTooltipEligible returns false for all later
                    // states.
                    journeyLogger.markSeen(TOOLTIP_SHOWN_KEY)
                }
            }
        }
    }

    private fun isTooltipEligible(state: TimelineViewState): Boolean {
        if (!(state.isLoaded() && !state.isEmpty())) {
            return false
        }
        if (journeyLogger.hasSeen(TOOLTIP_SHOWN_KEY)) {
            return false
        }
        // For example, a launch count of 2 returns false here, while 3 passes on to true.
        if (journeyLogger.launchCount() < 3) {
            return false
        }
        return true
    }

    private companion object {
        const val TOOLTIP_SHOWN_KEY = "timeline_timeblock_menu_tooltip_shown"
    }
}
