/*
 * Draws the calendar-import onboarding page. Each value arriving through the LiveData reaches
 * onDataChanged and is passed to bindState. bindState sets the spinner, the tappable row, the
 * action button and a status line. Taps become OnboardingAction values sent through dispatch. The
 * row always sends NextPage(true). The button either sends NextPage(false), sends Dismiss, or
 * opens an info bottom sheet, depending on the state at the last bind.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.features.calendar.access.PlanManager
import com.obnelor.reflog.features.calendar.access.PlanType
import com.obnelor.reflog.features.onboarding.OnboardingAction
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.widgets.BottomSheetFactory
import com.google.android.material.button.MaterialButton
import views.setShown
import app.ui.setVisible

class CalendarPageViewHolder(
    private val fragment: Fragment,
    containerView: View,
    data: LiveData<Any>,
    dispatch: (Action) -> Unit
): OnboardingHolder(containerView, data, dispatch) {

    /**
     * Used for status texts that take no format arguments; texts with a day count call getString
     * with the number directly.
     */
    private fun loadString(@StringRes res: Int): String {
        return itemView.context.getString(res)
    }

    private var rowView: View
    private var actionButton: MaterialButton
    private var statusText: TextView
    private var loadingView: View

    init {
        rowView = itemView.findViewById(ResourceIds.row_view)
        actionButton = itemView.findViewById(ResourceIds.action_button)
        statusText = itemView.findViewById(ResourceIds.status_text)
        loadingView = itemView.findViewById(ResourceIds.loading_view)

        // The embedded ComposeView is handed to attachOnboardingContent from OnboardingHolder.
        attachOnboardingContent(itemView.findViewById<ComposeView>(ResourceIds.compose_view))
        rowView.setOnClickListener {
            dispatch(OnboardingAction.NextPage(true))
        }
    }

    private fun showInfoDialog() {
        BottomSheetFactory.create(itemView.context, ResourceIds2.calendar_unavailable_info)
                .show()
    }

    /**
     * Every value on data for this holder must be an OnboardingCalendarState, since the unchecked
     * cast throws for any other type.
     */
    override fun onDataChanged(data: Any) {
        bindState(data as OnboardingCalendarState)
    }

    fun bindState(state: OnboardingCalendarState) {
        // The plan is read from PlanManager on each bind, not from the state, so a plan change
        // shows only when a new state arrives.
        val freemiumUser = PlanManager.currentPlan() == PlanType.FREEMIUM

        loadingView.setVisible(state.loading)
        // After import the row is hidden, and only the button is left to move on.
        rowView.setShown(!state.imported)

        // While loading, both controls are disabled, so taps are ignored until a state with
        // loading false is bound.
        rowView.isEnabled = !state.loading
        actionButton.isEnabled = !state.loading
        var subtitle: String? = null

        if (state.imported) {
            actionButton.setText(AppStrings.onboarding_calendar_next)
            actionButton.setIconResource(DrawableResources.ic_next)
            // The listener is replaced on every bind, so a tap always acts on the state captured
            // at the latest bind.
            actionButton.setOnClickListener {
                dispatch(OnboardingAction.NextPage(false))
            }

        } else {
            actionButton.setText(AppStrings.onboarding_calendar_import)
            actionButton.icon = null
            actionButton.setOnClickListener {
                // Without the feature and without a trial to offer, only explain why it is unavailable
                if (state.featureAvailable || state.trialDaysToOffer != null) {
                    dispatch(OnboardingAction.Dismiss)

                } else {
                    showInfoDialog()
                }
            }
        }

        // When not loading, the subtitle follows this order: imported, then freemium, then feature
        // unavailable. For example, if imported is false, the plan is not freemium,
        // featureAvailable is false and trialDaysToOffer is 7, the trial-offer text with 7 is
        // shown.
        if (!state.loading) {
            if (state.imported) {
                // takeIf gives null unless a free trial has started, so a non-null trialDays alone
                // shows nothing.
                val days = state.trialDays?.takeIf { state.hasFreeTrialStarted }
                if (days != null) {
                    subtitle = itemView.context.getString(AppStrings.onboarding_calendar_trial_days, days)
                }

            } else if (freemiumUser) {
                subtitle = loadString(AppStrings.onboarding_calendar_freemium)

            } else if (!state.featureAvailable) {
                subtitle = if (state.trialDaysToOffer != null) {
                    itemView.context.getString(AppStrings.onboarding_calendar_trial_offer, state.trialDaysToOffer)

                } else {
                    loadString(AppStrings.onboarding_calendar_unavailable)
                }
            }
        }

        // A null subtitle clears the text and hides the view. This is always the case while
        // loading, and also for an available, non-freemium, not-imported state.
        statusText.text = subtitle
        statusText.setShown(subtitle != null)
    }
}
