/*
 * Binds the onboarding logo page. On the first state update it fills the three Compose views and,
 * unless the state says the intro already ran, fades and slides the logo into place. Tapping the
 * container dispatches a next-page event.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LiveData
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingEvent
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import ui.dp

class LogoViewHolder(
    itemView: View,
    data: LiveData<*>,
    dispatch: (Action) -> kotlin.Unit
) : OnboardingHolder(itemView, data, dispatch) {

    private val logoView = itemView.findViewById<View>(R.id.onboarding_logo_logo)
    /**
     * Set on the first bind so that later state updates never rebuild the Compose content or
     * replay the animation.
     */
    private var animated = false

    init {
        itemView.findViewById<View>(R.id.onboarding_logo_container).setOnClickListener {
            onLogoClick(it, dispatch)
        }
    }

    private fun onLogoClick(view: View, dispatch: (Action) -> kotlin.Unit) {
        dispatch(OnboardingEvent.NextPage(false))
    }

    override fun onDataChanged(data: Any) {
        bind(data as LogoPageState)
    }

    fun bind(state: LogoPageState) {
        if (!animated) {
            animated = true
            val skipAnimation = state.animationCompleted
            val shouldAnimate = !skipAnimation
            itemView.findViewById<ComposeView>(R.id.onboarding_logo_intro_compose)?.let { bindIntroContent(it, shouldAnimate) }
            itemView.findViewById<ComposeView>(R.id.onboarding_logo_default_compose)?.let { bindDefaultContent(it) }
            itemView.findViewById<ComposeView>(R.id.onboarding_logo_options_compose)?.let { bindOptionsContent(it, shouldAnimate) }

            // The logo starts invisible and 12 dp below its resting place, waits 2000 ms, then
            // rises and fades in over 500 ms.
            if (!skipAnimation) {
                logoView.alpha = 0f
                logoView.translationY = logoView.dp(12)
                logoView.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setStartDelay(2000L)
                    .setDuration(500L)
                    .setInterpolator(android.view.animation.PathInterpolator(0.2f, 0.7f, 0.2f, 1f))
                    .start()
                // Dispatching this as soon as the animation starts means a holder bound later to
                // the same state finds animationCompleted true and shows the logo without
                // animating.
                dispatch(LogoPageViewModel.AnimationCompletedAction)
            }
        }
    }

}
