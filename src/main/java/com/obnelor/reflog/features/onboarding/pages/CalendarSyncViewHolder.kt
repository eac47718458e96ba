/*
 * Shows the calendar sync onboarding page and turns each OnboardingCalendarState into the
 * visibility of buttons, texts and progress views. bindState casts the incoming state and hands it
 * to renderState, which stores it in lastState, may start the benefit animation through
 * bindTagSimple, and then calls updateViews. While animating is true, the buttons, trial text and
 * progress views stay hidden. When the replayed animation ends, updateViews runs again with the
 * newest stored state. Enable and dismiss clicks dispatch a CalendarSyncChoice, while the primary
 * button either continues, shows an error sheet or offers a trial sheet.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.obnelor.reflog.R
import com.obnelor.reflog.features.calendar.sync.widgets.CalendarSyncBenefitView
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.features.onboarding.OnboardingAction
import com.obnelor.reflog.widgets.SheetFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.bindTagSimple
import app.ui.setVisibilityInvisible
import app.ui.setVisible

class CalendarSyncViewHolder(
    private val fragment: Fragment,
    itemView: View,
    data: LiveData<*>,
    dispatch: (Action) -> Unit
) : OnboardingHolder(itemView, data, dispatch) {


    private val benefitView: CalendarSyncBenefitView = itemView.findViewById(R.id.benefit_view)
    private val enableButton: View = itemView.findViewById(R.id.enable_btn)
    private val primaryAction: View = itemView.findViewById(R.id.primary_btn)
    private val dismissButton: View = itemView.findViewById(R.id.button)
    private val trialText: TextView = itemView.findViewById(R.id.trial_text)
    private val descriptionText: TextView = itemView.findViewById(R.id.subtitle)
    private val loadingView: View = itemView.findViewById(R.id.loading)
    private val importingView: View = itemView.findViewById(R.id.progress)

    /**
     * Set to true in animateAndRender and back to false in the replay callback; updateViews reads
     * it to hold back the controls during the animation.
     */
    private var animating = false
    /**
     * Newest state passed to renderState; onRenderAnimationEnd prefers it over the captured state,
     * so states that arrive mid-animation are still shown.
     */
    private var lastState: OnboardingCalendarState? = null

    init {
        enableButton.setOnClickListener { onEnableClicked(dispatch, it) }
        dismissButton.setOnClickListener { onDismissClicked(dispatch, it) }

        // Stays hidden until updateViews sees an imported state that is not loading.
        dismissButton.setVisible(false)
    }

    private fun onEnableClicked(dispatch: (Action) -> Unit, view: View?) {
        dispatch(OnboardingAction.CalendarSyncChoice(true))
    }

    private fun onDismissClicked(dispatch: (Action) -> Unit, view: View?) {
        dispatch(OnboardingAction.CalendarSyncChoice(false))
    }

    private fun resolve(resId: Int): String {
        return itemView.context.getString(resId)
    }

    private fun animateAndRender(state: OnboardingCalendarState, anim: CalendarSyncBenefitView) {
        animating = true
        benefitView.replayAnimation {
                onRenderAnimationEnd(state)
        }
    }

    private fun onRenderAnimationEnd(state: OnboardingCalendarState) {
        animating = false
        // state gets updated in the meantime
        updateViews(lastState ?: state)
    }

    fun renderState(state: OnboardingCalendarState) {
        lastState = state
        // The animation is only considered when nothing is imported and no load is running; for
        // example, imported=false with loading=false qualifies, but loading=true skips it.
        if (!state.imported && !state.loading) {
            benefitView.bindTagSimple("animate", true) {
                animateAndRender(state, it)
            }
        }

        // Runs immediately even if an animation began, so controls gated on animating stay hidden
        // until the end callback renders again.
        updateViews(state)
    }

    override fun bindState(state: Any?) {
        renderState(state as OnboardingCalendarState)
    }

    private fun updateViews(state: OnboardingCalendarState) {
        val imported = state.imported
        val loading = state.loading

        loadingView.setVisibilityInvisible((imported || loading) && !animating)

        enableButton.setVisible(!imported && !loading && !animating)
        dismissButton.setVisible(imported && !loading && !animating)
        primaryAction.setVisible(!imported && !loading && !animating)

        // Not gated on animating, because this view hosts the animation itself.
        benefitView.setVisible(!imported && !loading)

        val trialDays = state.trialDaysToOffer
        // The trial line needs a non-null day count and neither import nor loading; during an
        // animation the text is still set but stays hidden.
        if (!imported && !loading && trialDays != null) {
            trialText.setVisible(!animating)
            trialText.text = trialText.context.getString(R.string.trialDaysOffer, trialDays)
        } else {
            trialText.setVisible(false)
        }

        importingView.setVisible(loading && !animating)

        // If imported and the free trial has started, the text is the connected message, a blank
        // line and the note; if only imported, it is just the connected message; otherwise it is
        // the default text.
        descriptionText.text = when {
            imported && state.hasFreeTrialStarted -> {
                "${resolve(R.string.calendarSyncConnected)}.\n\n${resolve(
                    R.string.calendarSyncNote
                )}"
            }
            imported -> {
                resolve(R.string.calendarSyncConnected)
            }
            else -> {
                resolve(R.string.calendarSyncDefault)
            }
        }

        // Rebound on every update, so a click acts on the state from the latest render rather than
        // the first one.
        primaryAction.setOnClickListener { onActionClicked(state) }
    }

    /**
     * Checks run in order: an available feature continues even without trial days, a null trial
     * count shows the error sheet, and otherwise the trial sheet shows the day count.
     */
    private fun onActionClicked(state: OnboardingCalendarState) {
        if (state.featureAvailable) {
            dispatch(OnboardingAction.Continue)
            return
        }

        val daysToOffer = state.trialDaysToOffer
        if (daysToOffer == null) {
            showErrorMessage()
            return
        }

        showBottomSheet(daysToOffer, dispatch)
    }

    private fun showErrorMessage() {
        val sheet = SheetFactory.createSheet(itemView.context, R.layout.sheet_calendar_sync_error)
        sheet.show()
    }

    private fun showBottomSheet(daysToOffer: Int, dispatch: (Action) -> Unit) {
        val sheet = SheetFactory.createSheet(itemView.context, R.layout.sheet_calendar_sync_trial)
        sheet.findViewById<TextView>(R.id.title)?.text = itemView.context.getString(R.string.trialDaysBottomSheet, daysToOffer)
        sheet.findViewById<View>(R.id.continue_button)?.setOnClickListener { onBottomSheetAction(sheet, dispatch, it) }

        sheet.show()
    }

    private fun onBottomSheetAction(sheet: BottomSheetDialog, dispatch: (Action) -> Unit, view: View) {
        // The sheet is closed before the Continue action is dispatched.
        sheet.dismiss()
        dispatch(OnboardingAction.Continue)
    }

}
