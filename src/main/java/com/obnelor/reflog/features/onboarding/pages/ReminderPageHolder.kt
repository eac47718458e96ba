/*
 * Drives the onboarding calendar-import page from OnboardingCalendarState updates. onDataChanged
 * casts each update, and renderState sets the spinner, whether the buttons are enabled, the
 * primary button's label, icon and click action, and the summary text. Skip dispatches
 * NextPage(true). After import the primary button dispatches NextPage(false); before import it
 * opens an info sheet or dispatches Back. The Compose content is set once, in init.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.obnelor.reflog.R
import com.obnelor.reflog.features.calendar.access.CalendarAccessLevel
import com.obnelor.reflog.features.calendar.access.CalendarAccessResolver
import com.obnelor.reflog.features.onboarding.OnboardingEvent
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.google.android.material.button.MaterialButton
import app.ui.setVisible
import app.ui.setVisible as toggleVisibility

class ReminderPageHolder(
  private val fragment: Fragment,
  itemView: View,
  data: LiveData<OnboardingCalendarState>,
  dispatch: (Action) -> Unit
) : OnboardingHolder(itemView, data, dispatch) {

  private val skipButton = itemView.findViewById<View>(R.id.page_skip_cta)
  private val primaryButton = itemView.findViewById<MaterialButton>(R.id.page_primary_cta)
  private val summaryText = itemView.findViewById<TextView>(R.id.onboarding_import_summary)
  private val progressView: View = itemView.findViewById(R.id.loading_spinner)

  init {
    val composeView = itemView.findViewById<ComposeView>(R.id.compose_widget)
    composeView.setOnboardingContent()

    skipButton.setOnClickListener {
      dispatch(OnboardingEvent.NextPage(true))
    }
  }

  private fun getLocalizedString(id: Int): String {
    return itemView.context.getString(id)
  }

  private fun dispatchDisable() {
    dispatch(OnboardingEvent.NextPage(false))
  }

  /**
   * The info sheet opens only when the feature is unavailable and no trial is offered; every other
   * case dispatches Back.
   */
  private fun onPrimaryClick(state: OnboardingCalendarState) {
    if (!state.featureAvailable && state.trialDaysToOffer == null) {
      showInfoDialog()
    } else {
      dispatch(OnboardingEvent.Back)
    }
  }

  private fun showInfoDialog() {
    BottomSheetDialogs.createSheetDefault(itemView.context, R.layout.dialog_custom_dictionary_info).show()
  }

  override fun onDataChanged(item: Any) = onChanged(item as OnboardingCalendarState)

  fun onChanged(state: OnboardingCalendarState) {
    renderState(state)
  }

  fun renderState(state: OnboardingCalendarState) {
    // The access level is read from CalendarAccessResolver on each render, not from the state, so
    // a change shows only on the next state update.
    val isFreemium = CalendarAccessResolver.getAccessLevel() == CalendarAccessLevel.FREEMIUM
    progressView.setVisible(state.loading)

    skipButton.toggleVisibility(!state.imported)
    // Both buttons are disabled while loading.
    skipButton.isEnabled = !state.loading
    primaryButton.isEnabled = !state.loading
    if (state.imported) {
      primaryButton.setText(com.obnelor.reflog.R.string.continue_text)
      primaryButton.setIconResource(com.obnelor.reflog.R.drawable.ic_arrow_drop_down_themed_24dp)
      primaryButton.setOnClickListener { dispatchDisable() }
    } else {
      primaryButton.setText(com.obnelor.reflog.R.string.onboarding_calendar_import_cta)
      primaryButton.icon = null
      // The listener is replaced on each render, so a click checks the state from the latest
      // render.
      primaryButton.setOnClickListener { onPrimaryClick(state) }
    }

    // While loading there is no summary. After import, the success text appears only if
    // hasFreeTrialStarted, filled with trialDays. Before import, freemium takes priority over a
    // trial offer: not freemium, featureAvailable false and trialDaysToOffer 7 give the trial text
    // with 7.
    val summaryText = if (!state.loading) {
      if (state.imported) {
        val noOfDays = state.trialDays.takeIf { state.hasFreeTrialStarted }
        noOfDays?.let { itemView.context.getString(R.string.onboarding_calendar_import_success_summary, it) }
      } else {
        when {
          isFreemium -> getLocalizedString(R.string.calendar_import_freemium_summary)
          !state.featureAvailable && state.trialDaysToOffer != null -> itemView.context.getString(R.string.onboarding_calendar_import_enable_trial, state.trialDaysToOffer)
          !state.featureAvailable -> getLocalizedString(R.string.onboarding_calendar_import_enable)
          else -> null
        }
      }
    } else {
      null
    }

    this.summaryText.text = summaryText
    // The view is hidden whenever no summary applies.
    this.summaryText.toggleVisibility(summaryText != null)
  }
}
