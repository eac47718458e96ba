/*
 * Runs the closing onboarding page. The first time the page is released, the title animates in and
 * the action button slides up into place. Tapping the button shows the hint, asks for the next
 * page and hides the button.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.view.View
import androidx.lifecycle.LiveData
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingAction
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import ui.animateIn
import ui.animateTranslationY
import app.ui.setVisible

class FinalPageViewHolder(
    dispatch: (Action) -> Unit,
    view: View,
    state: LiveData<*>
): OnboardingHolder(view, state, dispatch) {

    private val hintView: View = itemView.findViewById(R.id.hintView)
    private val actionButton: View = itemView.findViewById(R.id.actionButton)

    /**
     * Set on the first onReleased call, so every later call returns before touching any view.
     */
    private var animated = false

    init {
        actionButton.setOnClickListener {
            hintView.setVisible(true)
            dispatch(OnboardingAction.NextPage(false))
            it.setVisible(false)
        }

        // The hint starts hidden and only appears once the action button has been tapped.
        hintView.setVisible(false)
    }

    override fun onReleased() {
        // The intro animation runs only once.
        if (animated) {
            return
        }

        animated = true
        val titleView = itemView.findViewById<View>(R.id.titleView)
        titleView.animateIn(800L)
        actionButton.setVisible(true)
        // Starts 400 pixels below its resting place, so the translation to 0 slides it up into
        // view.
        actionButton.translationY = 400f
        actionButton.animateTranslationY(0, 1000L)
        hintView.setVisible(false)
    }

    override fun onDataChanged(item: Any) {

    }
}
