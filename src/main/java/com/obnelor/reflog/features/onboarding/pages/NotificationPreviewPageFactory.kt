/*
 * Builds the onboarding notification-preview page. The factory keeps the notification-permission
 * LiveData as its state, and each createView call inflates the message layout and passes it, that
 * same state and dispatch to a NotificationViewHolder.
 */
package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.features.onboarding.pages.OnboardingNotificationPermissionState as OnboardingNotificationState

class NotificationPreviewPageFactory(override val state: LiveData<OnboardingNotificationState>) : OnboardingPage {
    override val title: String = "onboarding notification preview"
    override fun createView(fragment: Fragment, context: Context, parentView: ViewGroup, dispatch: (Action) -> Unit): OnboardingHolder {
        // attachToRoot is false, so the parent only supplies layout params and the view is not
        // attached to it here.
        val root = LayoutInflater.from(context).inflate(R.layout.onboarding_page_message, parentView, false)
        return NotificationViewHolder(root, state, dispatch)
    }
}
