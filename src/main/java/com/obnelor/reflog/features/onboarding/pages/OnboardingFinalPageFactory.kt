/*
 * Builds the final onboarding page by inflating its layout, without attaching it to the parent,
 * and wrapping it in an OnboardingFinalPage holder with the factory's LiveData. The holder hides
 * the progress view at start. playEntryAnimation fades in the call-to-action and slides the button
 * up, and the animationStarted flag stops it from repeating on the same holder. Pressing the
 * button shows progress, dispatches a declining CalendarSyncChoice and hides the button. bindState
 * expects a FinalPageState, which renderState leaves unused.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.features.onboarding.OnboardingAction
import ui.animateTranslationY
import ui.fadeInView
import app.ui.setVisible

class OnboardingFinalPageFactory(override val state: LiveData<*>) : OnboardingPage {

    override fun createView(fragment: Fragment, context: Context, parentView: ViewGroup, dispatch: (Action) -> Unit): OnboardingHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.onboarding_final_page, parentView, false)
        return OnboardingFinalPage(dispatch, view, state)
    }

    override val title: String
        get() = "onboarding final"

    class OnboardingFinalPage(dispatch: (Action) -> Unit, itemView: View, data: LiveData<*>) : OnboardingHolder(itemView, data, dispatch) {

        /**
         * Bound to the progress view despite its name; it is shown only after continue is pressed.
         */
        private val secondaryButton = itemView.findViewById<View>(R.id.progress)
        private val primaryButton = itemView.findViewById<View>(R.id.button)

        private var animationStarted = false

        init {
            primaryButton.setOnClickListener { onContinueClicked(dispatch, it) }
            secondaryButton.setVisible(false)
        }

        private fun onContinueClicked(dispatch: (Action) -> Unit, view: View) {
            secondaryButton.setVisible(true)
            // Sends the same declining choice as the dismiss button on the calendar sync page.
            dispatch(OnboardingAction.CalendarSyncChoice(false))
            view.setVisible(false)
        }

        override fun playEntryAnimation() {
            if (animationStarted) {
                return
            }

            animationStarted = true
            val cta: View = itemView.findViewById(R.id.calendar_sync_cta)
            cta.fadeInView(800L)
            primaryButton.setVisible(true)
            // The button starts 400 pixels below its place and animateTranslationY is given a
            // target of 0 with 1000L.
            primaryButton.translationY = 400f
            primaryButton.animateTranslationY(0, 1000L)
            secondaryButton.setVisible(false)
        }

        override fun bindState(state: Any?) {
            // A null or differently typed state makes this cast throw.
            renderState(state as FinalPageState)
        }

        fun renderState(state: FinalPageState) {

        }
    }
}
