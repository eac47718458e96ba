package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.c0_2
import com.obnelor.reflog.R
import com.obnelor.reflog.features.onboarding.OnboardingPageViewHolder

/**
 * Page entry for the notification permission screen. Every view holder it creates shares the same
 * state object.
 */
class NotificationPermissionPageFactory(private val state: c0_2): OnboardingPage {
    override fun getTitle(): String {
        return "onboarding notification permission"
    }

    override fun getState(): c0_2 {
        return state
    }

    override fun createView(
        fragment: Fragment,
        context: Context,
        parentView: ViewGroup,
        dispatch: (Action) -> kotlin.Unit
    ): OnboardingPageViewHolder {
        // attachToRoot is false, so the view is returned unattached and the parent only supplies
        // layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.onboarding_notification_permission_page, parentView, false)
        return NotificationPermissionViewHolder(view, getState(), dispatch)
    }
}
