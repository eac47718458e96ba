/*
 * Renders the notification-permission onboarding page from an
 * OnboardingNotificationPermissionState. The positive and negative buttons get fixed listeners in
 * init. On every call, renderState changes which controls are visible, swaps the title and icon,
 * and reassigns the action button's listener based on hasPermission. The icon and title animate
 * only when the tagged permission value changes between two known values.
 */
package com.obnelor.reflog.features.onboarding.pages

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.LiveData
import actions.Action
import app.ui.bindTagValue
import ui.fadeAlpha
import app.ui.setVisible
import app.ui.springTo
import com.obnelor.reflog.IconRes
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.features.onboarding.OnboardingAction

class NotificationPageViewHolder(itemView: View, data: LiveData<*>, dispatch: (Action) -> Unit)
    : OnboardingHolder(itemView, data, dispatch) {

    private val titleView: TextView = itemView.findViewById(ResourceIds.permissionTitle)
    private val subtitleView: TextView = itemView.findViewById(ResourceIds.permissionSubtitle)
    private val iconView: AppCompatImageView = itemView.findViewById(ResourceIds.permissionIcon)
    private val negativeButton: View = itemView.findViewById(ResourceIds.onboardingActionNegative)
    private val positiveButton: View = itemView.findViewById(ResourceIds.onboardingActionPositive)
    private val actionButton: View = itemView.findViewById(ResourceIds.onboardingAction)

    init {
        positiveButton.setOnClickListener { dispatch(OnboardingAction.SetGotoNext(true)) }
        negativeButton.setOnClickListener { dispatch(OnboardingAction.SetGotoNext(false)) }
    }

    override fun bind(value: Any) {
        // The cast throws ClassCastException for any other type, so only
        // OnboardingNotificationPermissionState may be bound here.
        renderState(value as OnboardingNotificationPermissionState)
    }

    fun renderState(state: OnboardingNotificationPermissionState) {
        // The key "notification" carries the previous and current hasPermission values into
        // animateIconChange.
        iconView.bindTagValue("notification", state.hasPermission) { view, prev, curr ->
            animateIconChange(view, prev, curr)
        }

        // When permission is granted, only the negative button shows. When it is denied, the
        // action and positive buttons show.
        if (state.hasPermission) {
            actionButton.setVisible(false)
            positiveButton.setVisible(false)
            negativeButton.setVisible(true)

            titleView.setText(StringRes.permissionTitleGranted)
            subtitleView.setText(StringRes.permissionSubtitle)
            iconView.setImageResource(IconRes.permissionGranted)
            // This replaces any OpenSettings listener left by an earlier denied render, so the
            // hidden button dispatches nothing.
            actionButton.setOnClickListener { }
        } else {
            actionButton.setVisible(true)
            positiveButton.setVisible(true)
            negativeButton.setVisible(false)

            // The subtitle is the same in both branches; only the title, icon and controls differ.
            subtitleView.setText(StringRes.permissionSubtitle)
            titleView.setText(StringRes.permissionTitleDenied)
            iconView.setImageResource(IconRes.permissionDenied)
            // The listener is reassigned on each denied render and replaces whatever listener the
            // button held before.
            actionButton.setOnClickListener { dispatch(OnboardingAction.OpenSettings) }
        }
    }

    private fun animateIconChange(view: AppCompatImageView, prev: Boolean?, current: Boolean?) {
        // A null on either side skips the animation, as does an unchanged value. Only false to
        // true or true to false springs the icon and fades the title.
        if (prev != null && current != null && prev != current) {
            view.springTo()
            titleView.fadeAlpha()
        }
    }
}
