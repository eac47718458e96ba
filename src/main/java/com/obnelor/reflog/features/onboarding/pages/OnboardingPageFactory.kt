/*
 * Builds the notification preview onboarding page by inflating its layout into a
 * NotificationPermissionViewHolder. The holder shares this page's state LiveData and dispatch
 * callback.
 */
package com.obnelor.reflog.features.onboarding.pages

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import app.model2.ActionCallback

class OnboardingPageFactory(
    override val state: LiveData<Any?>
) : OnboardingPage {
    override val title: String = "onboarding notification preview"

    override fun createView(
        fragment: Fragment,
        context: Context,
        parentView: ViewGroup,
        dispatch: ActionCallback
    ): OnboardingHolder {
        // Passing false means the view is not attached to the parent here, but the parent's layout
        // params still apply.
        val view = LayoutInflater.from(context).inflate(ResourceIds2.layout_onboarding_notification_preview, parentView, false)
        return NotificationPermissionViewHolder(view, state, dispatch)
    }
}
