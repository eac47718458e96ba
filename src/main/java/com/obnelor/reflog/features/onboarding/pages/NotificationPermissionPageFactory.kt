/*
 * Builds the notification permission onboarding page by inflating its layout and wrapping it in a
 * NotificationPermissionViewHolder that shares this page's state LiveData and dispatch callback.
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

class NotificationPermissionPageFactory(override val state: LiveData<*>): OnboardingPage {
    override val title: String get() {
        return "onboarding notification permission"
    }

    override fun createView(
        fragment: Fragment,
        context: Context,
        parentView: ViewGroup,
        dispatch: (Action) -> kotlin.Unit
    ): OnboardingHolder {
        // Passing parentView with attachToRoot false lets the inflater apply the parent's layout
        // params without adding the view to it.
        val view = LayoutInflater.from(context).inflate(R.layout.onboarding_notification_permission_page, parentView, false)
        return NotificationPermissionViewHolder(view, state, dispatch)
    }
}
