/*
 * Shows the notification permission preview page and switches its buttons and headline on the
 * state's hasPermission flag. Allow dispatches a setup result of true and later dispatches one of
 * false, while next dispatches Next only while permission is missing. Each bind also passes
 * hasPermission to the preview card under the "notification" tag, with animateIfChanged as the
 * callback that animates the card and the headline.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.features.onboarding.OnboardingAction
import ui.animateAlpha
import app.ui.bindTagValue
import ui.setAlphaAnimated
import app.ui.setVisible

class NotificationPreviewViewHolder(itemView: View,
                                    data: LiveData<Any>,
                                    dispatch: (Action) -> Unit)
    : OnboardingHolder(itemView, data, dispatch) {

    private val headlineText = itemView.findViewById<TextView>(ResourceIds2.previewHeadline)

    private val descriptionText = itemView.findViewById<TextView>(ResourceIds2.previewDescription)

    private val previewCard = itemView.findViewById<View>(ResourceIds2.previewCard)

    private val laterButton = itemView.findViewById<View>(ResourceIds2.buttonNegative)
    private val allowButton = itemView.findViewById<View>(ResourceIds2.buttonPositive)

    private val nextButton = itemView.findViewById<View>(ResourceIds2.buttonNext)

    init {
        allowButton.setOnClickListener(this::onAllowClick)
        laterButton.setOnClickListener(this::onLaterClick)
    }

    private fun onAllowClick(v: View) {
        dispatch(OnboardingAction.SetupResult(true))
    }

    private fun onLaterClick(v: View) {
        dispatch(OnboardingAction.SetupResult(false))
    }

    /**
     * Animates only on a real change between two known values. A null on either side, such as on a
     * first bind, or an unchanged flag leaves the views as they are.
     */
    private fun animateIfChanged(view: View, shouldShow: Boolean?, oldState: Boolean?) {
        if (shouldShow != null && oldState != null && shouldShow != oldState) {
            view.setAlphaAnimated()
            headlineText.animateAlpha()
        }
    }

    private fun onNextClick(v: View) {
        dispatch(OnboardingAction.Next)
    }

    private fun noOp(v: View) {

    }

    override fun bind(state: Any) {
        bindState(state as OnboardingNotificationPermissionState)
    }

    fun bindState(state: OnboardingNotificationPermissionState) {
        previewCard.bindTagValue("notification", state.hasPermission, this::animateIfChanged)
        // Both branches set the same description and reassign the next listener on every bind, so
        // the branch taken last decides what a next click does.
        if (!state.hasPermission) {

            allowButton.setVisible(true)
            nextButton.setVisible(true)
            laterButton.setVisible(false)

            descriptionText.setText(StringRes.notificationPreviewDescription)
            headlineText.setText(StringRes.notificationPreviewTitle)
            nextButton.setOnClickListener(this::onNextClick)

        } else {
            nextButton.setVisible(false)
            allowButton.setVisible(false)
            laterButton.setVisible(true)

            descriptionText.setText(StringRes.notificationPreviewDescription)
            headlineText.setText(StringRes.notificationPreviewTitleGranted)
            // Replaces the onNextClick listener set by the other branch, so next no longer
            // dispatches Next once permission is granted.
            nextButton.setOnClickListener(this::noOp)
        }
    }
}
