/*
 * Binds the notification permission page to its state. bindState switches the buttons and message
 * between the ask and granted layouts. trackChange on the permission card pulses it and fades in
 * the body only when hasPermission differs between binds. Enable dispatches NextPage(true), skip
 * dispatches NextPage(false), and next dispatches Refresh while permission is missing.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingAction
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import views.fadeIn
import app.ui.pulse
import app.ui.setVisible
import views.trackChange

class NotificationPermissionViewHolder(itemView: View, data: LiveData<*>, dispatch: (Action) -> Unit)
    : OnboardingHolder(itemView, data, dispatch) {

    private val bodyText = itemView.findViewById<TextView>(R.id.onboarding_notification_message)
    private val titleText = itemView.findViewById<TextView>(R.id.onboarding_notification_title)

    private val permissionCard = itemView.findViewById<View>(R.id.onboarding_notification_permission_info)

    private val skipButton = itemView.findViewById<View>(R.id.onboarding_secondary_cta)
    private val enableButton = itemView.findViewById<View>(R.id.onboarding_primary_cta)
    private val nextButton = itemView.findViewById<View>(R.id.onboarding_next_cta)

    init {
        enableButton.setOnClickListener {
            onEnableClick(dispatch, it)
        }

        skipButton.setOnClickListener {
            onSkipClick(dispatch, it)
        }
    }

    override fun onDataChanged(item: Any) {
        // Throws ClassCastException for any item that is not this state type.
        bindState(item as OnboardingNotificationPermissionState)
    }

    fun bindState(state: OnboardingNotificationPermissionState) {
        // The callback passes the new value before the old one, matching the parameter order of
        // updateVisibility.
        permissionCard.trackChange(
            "notification",
            state.hasPermission,
            { v, new, old -> updateVisibility(this, v, new, old) }
        )

        // Without permission, enable and next are shown, skip is hidden, and the ask message is
        // used.
        if (!state.hasPermission) {
            enableButton.setVisible(true)
            nextButton.setVisible(true)
            skipButton.setVisible(false)

            titleText.setText(R.string.onboarding_notification_title)
            bodyText.setText(R.string.onboarding_notification_message_ask)

            nextButton.setOnClickListener {
                onNextClick(this, it)
            }
        } else {
            // With permission only skip stays visible; the title is the same as in the other
            // branch and only the body message changes.
            nextButton.setVisible(false)
            enableButton.setVisible(false)
            skipButton.setVisible(true)

            titleText.setText(R.string.onboarding_notification_title)
            bodyText.setText(R.string.onboarding_notification_message_granted)

            // Next is hidden here, and its listener becomes a no-op so the Refresh listener from
            // an earlier bind does not stay attached.
            nextButton.setOnClickListener {
                onDoNothingClick(it)
            }
        }
    }

    private fun onEnableClick(dispatch: (Action) -> Unit, v: View) {
        dispatch.invoke(OnboardingAction.NextPage(true))
    }

    private fun onSkipClick(dispatch: (Action) -> Unit, v: View) {
        dispatch.invoke(OnboardingAction.NextPage(false))
    }

    private fun updateVisibility(holder: NotificationPermissionViewHolder, v: View, hasPermission: Boolean?, oldHasPermission: Boolean?) {
        // A null on either side or an unchanged value skips the animation; a change from false to
        // true runs it.
        if (hasPermission == null || oldHasPermission == null || hasPermission == oldHasPermission) {
            return
        }

        v.pulse()

        holder.bodyText.fadeIn()

    }

    private fun onNextClick(holder: NotificationPermissionViewHolder, v: View) {
        holder.dispatch.invoke(OnboardingAction.Refresh)
    }

    private fun onDoNothingClick(v: View) {}
}
