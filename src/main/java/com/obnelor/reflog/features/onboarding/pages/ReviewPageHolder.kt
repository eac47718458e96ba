/*
 * Shows an onboarding page with a timeline preview and one action button that either starts the
 * in-app review or moves to the next page. render takes each TimelineRevealState, toggles the
 * loading indicator, pushes new item lists into the TimelineAdapter and rebinds the button click.
 * startReviewFlow and resetReviewState share the reviewInProgress flag with render, so the button
 * stays disabled while a review is pending. Both the success and failure paths end by dispatching
 * NextPage(false).
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import analytics.AnalyticsEvents
import analytics.Analytics
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingAction
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.features.timeline.adapter.TimelineAdapter
import com.obnelor.routes.Route
import com.google.android.material.button.MaterialButton
import flags.FeatureFlags
import qd.b_2
import qd.c_2
import qd.d_2
import sc.l_2
import app.tags.MiniTag as Tag2
import views.ViewUtils

class ReviewPageHolder(
        private val fragment: Fragment,
        itemView: View,
        data: LiveData<TimelineRevealState>,
        dispatch: (Action) -> Unit): OnboardingHolder<TimelineRevealState>(itemView, data, dispatch) {

    private val actionButton = itemView.findViewById<MaterialButton>(R.id.action_button)
    private val loadingView = itemView.findViewById<View>(R.id.loading_indicator)

    private val adapter = TimelineAdapter(
            onClick = this::onTimelineItemClick,
            isItemSelectable = this::canSelectItem,
            onItemAction = this::onItemAction,
            onItemToggle = this::onItemToggle,
            onRouteAction = this::onRouteAction
    )

    private var items: List<TimelineItem>? = null
    private var reviewInProgress = false

    init {
        with(itemView.findViewById<RecyclerView>(R.id.recyclerview)) {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ReviewPageHolder.adapter
        }
    }

    override fun render(state: TimelineRevealState) {
        ViewUtils.setVisible(loadingView, state.loading)

        // The button is disabled while data loads or while a review is pending; reviewInProgress
        // is set only by startReviewFlow and cleared only by resetReviewState.
        actionButton.isEnabled = !(state.loading || reviewInProgress)

        // This compares by reference, so the adapter is refilled only when the state carries a new
        // list instance, not on every render.
        if (items !== state.items) {
            items = state.items
            adapter.submitItems(state.items, null)
        }

        // The listener is replaced on every render so it reads the latest state; once
        // ReviewShownAction sets reviewAttempted, the next tap takes the NextPage branch.
        actionButton.setOnClickListener {
            if (state.reviewEligible && !state.reviewAttempted) {
                startReviewFlow()
            } else {
                dispatch(OnboardingAction.NextPage(false))
            }
        }
    }

    // Launches the in-app review flow; the page moves on once it completes or fails.
    private fun startReviewFlow() {
        // Without an attached activity nothing happens, and the button keeps its current state.
        val activity = fragment.activity ?: return
        reviewInProgress = true
        actionButton.isEnabled = false
        dispatch(OnboardingViewModel.ReviewShownAction)
        Analytics.log(
            AnalyticsEvents.obRevealReviewRequested()
        )

        val manager: c_2 = d_2.a(activity)
        val requestFlow: l_2<b_2> = manager.a()
        requestFlow.c { request ->
            if (!fragment.isAdded) {
                return@c
            }
            // When this check fails, the launch is skipped and the page advances at once through
            // resetReviewState.
            if (!request.o()) {
                resetReviewState()
                return@c
            }
            FeatureFlags.instance().markFlag("in_app_review_flow_started")

            val launchFlow = manager.b(activity, request.k())
            // Whatever the second step reports, the page re-enables the button and advances the
            // same way.
            launchFlow.c { _ ->
                if (!fragment.isAdded) {
                    return@c
                }
                resetReviewState()
            }
        }
    }

    private fun resetReviewState() {
        reviewInProgress = false
        actionButton.isEnabled = true
        dispatch(OnboardingAction.NextPage(false))
    }

    private fun onTimelineItemClick(item: TimelineItem) {
    }

    private fun canSelectItem(item: TimelineItem): Boolean {
        return true
    }

    private fun onItemAction(action: Tag2) {
    }

    private fun onItemToggle(id: TimelineItem, isSelected: Boolean) {
    }

    private fun onRouteAction(route: Route) {
    }
}
