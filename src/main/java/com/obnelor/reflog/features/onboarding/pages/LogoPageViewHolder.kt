/*
 * Shows the onboarding logo page: a logo, a title and a subtitle with highlight blocks tinted in
 * the theme's primary color, and a start button that dispatches a setup result of false. Each bind
 * hands the state's animationCompleted flag to the logo under the "setup" tag, and onSetupResult
 * then either plays the timed entrance or reveals the button and title at once.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LiveData
import androidx.transition.t_2
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.features.onboarding.OnboardingAction
import com.obnelor.reflog.utils.onMain
import com.obnelor.reflog.utils.withDelay
import theme.getColorPrimary
import ui.animateAlpha
import app.ui.animateSize
import app.ui.bindTagWithCreate
import app.ui.dpToPxView
import app.ui.fromHtml
import app.ui.replaceTaggedBlockRepeatedly
import app.ui.setVisible
import ui.slideY
import app.ui.toHexString

class LogoPageViewHolder(itemView: View,
                         data: LiveData<Any>,
                         dispatch: (Action) -> Unit)
    : OnboardingHolder(itemView, data, dispatch) {

    private val logoImage = itemView.findViewById<ImageView>(ResourceIds2.logoImage)
    private val contentView = itemView.findViewById<View>(ResourceIds2.logoContent)
    private val actionButton: View = itemView.findViewById<View>(ResourceIds2.buttonStart)
    private val layout = itemView as ConstraintLayout
    private val titleText: TextView = itemView.findViewById<TextView>(ResourceIds2.logoTitle)
    private val subtitleText: TextView = itemView.findViewById<TextView>(ResourceIds2.logoSubtitle)

    /**
     * All three views start hidden until onSetupResult or the entrance sequence reveals them.
     */
    init {
        actionButton.setVisible(false)
        titleText.setVisible(false)
        subtitleText.setVisible(false)
        actionButton.setOnClickListener(this::onActionClick)

        val accentColor = titleText.context.getColorPrimary().toHexString()

        // Newlines become <br /> because HTML parsing treats raw newlines as whitespace, and each
        // "highlight" block is then wrapped in a font tag that uses the hex accent color.
        val title = titleText.context.getString(StringRes.onboardingLogoTitle).replace("\n", "<br />")
        titleText.text = fromHtml(replaceTaggedBlockRepeatedly(title, "highlight") {
            "<font color=\"$accentColor\">$it</font>"
        })

        val subtitle = titleText.context.getString(StringRes.onboardingLogoSubtitle).replace("\n", "<br />")
        subtitleText.text = fromHtml(replaceTaggedBlockRepeatedly(subtitle, "highlight") {
            "<font color=\"$accentColor\">$it</font>"
        })
    }

    private fun onActionClick(v: View) {
        dispatch(OnboardingAction.SetupResult(false))
    }

    /**
     * Places the button 800 px below its resting spot and hides both texts. Then, on the main
     * thread, it waits 400 ms, sizes the logo to 64 dp square and moves the content to a 48 dp top
     * margin. After another 1500 ms it shows the title, animates the subtitle's alpha and slides
     * the button back.
     */
    private fun playEntranceAnimation() {
        val s = logoImage.dpToPxView(64)

        actionButton.translationY = 800f
        actionButton.setVisible(true)

        titleText.setVisible(false)
        subtitleText.setVisible(false)

        onMain {
            kotlinx.coroutines.delay(400)
            logoImage.animateSize(s, s, 1500)
            t_2.a(layout)

            contentView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topMargin = contentView.dpToPxView(48)
                l = ConstraintLayout.LayoutParams.UNSET
            }

            kotlinx.coroutines.delay(1500)
            titleText.setVisible(true)

            subtitleText.animateAlpha {
            }

            actionButton.slideY(0, 1000)
        }

        // Runs on its own schedule rather than after the coroutine, whose delays total 400 + 1500
        // = 1900 ms before the title appears.
        withDelay(3000) {
            dispatch(LogoPageViewModel.AnimationCompletedAction)
        }
    }

    /**
     * Only an explicit false plays the entrance; true and null reveal the button and title at
     * once, and the subtitle stays hidden.
     */
    private fun onSetupResult(view: ImageView, setupFinished: Boolean?) {
        if (setupFinished == false) {
            playEntranceAnimation()
        } else {
            actionButton.setVisible(true)
            titleText.setVisible(true)
        }
    }

    override fun bind(state: Any) {
        bindState(state as LogoPageState)
    }

    fun bindState(state: LogoPageState) {
        logoImage.bindTagWithCreate("setup", state.animationCompleted, this::onSetupResult)
    }
}
