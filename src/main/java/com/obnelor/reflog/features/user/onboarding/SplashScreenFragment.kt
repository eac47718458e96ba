/*
 * Runs an animated splash screen and marks onboarding complete on first visit. The logo starts at
 * zero top margin, then slides to 48dp through a delayed transition 100 ms after launch. After 800
 * ms more, the views in offsetList fade in one at a time over 300 ms each. The call-to-action
 * click, and back press once the sequence ends, both navigate to the home screen.
 */
package com.obnelor.reflog.features.user.onboarding

import android.content.Context
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseFragment
import com.obnelor.reflog.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import main.MainActivity
import navigation.Screens
import onboarding.OnboardingHelper
import preferences.Preferences
import utils.dpToPx
import utils.fadeIn
import utils.findView

class SplashScreenFragment: BaseFragment() {

    // Set once the intro animation has run; back press then goes to the home screen.
    private var animationFinished: Boolean = false

    override fun getScreenName(): String = "splash screen"

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        layoutInflater.inflate(R.layout.splash_screen_layout, container, false)

    private lateinit var onboardingHelper: OnboardingHelper

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val onboarding = OnboardingHelper(Preferences.get())
        this.onboardingHelper = onboarding

        // Each pair is a view id and the pause in ms after that view starts fading in, so the cta
        // begins fading at 100 + 800 + 5 × 800 = 4900 ms.
        val offsetList = listOf(
                R.id.item_1 to 800,
                R.id.item_2 to 800,
                R.id.item_3 to 800,
                R.id.item_4 to 800,
                R.id.item_5 to 800,
                R.id.cta to 1
        )

        val logo = view.findView(R.id.logo)

        // Fixes the logo's start position before the first layout, so the later margin change has
        // a distinct state to animate from.
        with(logo) {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = 0
            layoutParams.k = 0
            this.layoutParams = layoutParams
        }


        view.requestLayout()

        launch {
            delay(100)

            // Must come before the layout params change so the transition captures the old bounds
            // and animates the logo to the new ones.
            TransitionManager.beginDelayedTransition(view as ViewGroup)

            logo.run {
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams

                layoutParams.topMargin = dpToPx(48)
                layoutParams.k = -1

                this.layoutParams = layoutParams
            }

            delay(800)

            offsetList.forEach { (id, delay) ->
                fadeInView(view, id)
                delay(delay.toLong())
            }

            // Set 1 ms after the cta fade starts; until then back press does nothing but return
            // false.
            animationFinished = true
        }

        view.findViewById<View>(R.id.cta).setOnClickListener {
            onCtaClick(it)
        }

        // Writes the onboarding step and completion only once, the first time the splash is shown.
        if (!onboarding.isOnboardingComplete()) {
            onboarding.markStep("version_2", "v1")
            onboarding.markCompleted()
        }
    }

    override fun getTitle(context: Context): String  = ""

    private fun onCtaClick(v: View) {
        navigateToMain()
    }

    private fun navigateToMain() {
        // Navigation is skipped silently when getMainActivity returns null.
        getMainActivity()?.let { activity ->
            activity.navigate(Screens.home(), false)
        }
    }

    private fun fadeInView(view: View, id: Int) {
        view.findViewById<View>(id)
                .fadeIn(300)
    }

    /**
     * Returns false whether or not it navigates.
     */
    override fun onBackPressed(): Boolean {
        if (animationFinished) {
            navigateToMain()
        }

        return false
    }
}
