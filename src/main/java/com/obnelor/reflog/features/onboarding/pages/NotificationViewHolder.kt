package com.obnelor.reflog.features.onboarding.pages

import actions.Action
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import com.obnelor.reflog.R.string as ResourceIds
import com.obnelor.reflog.R.id as ViewIds
import views.fadeIn
import views.trackChange
import app.ui.fadeOut
import com.obnelor.reflog.features.onboarding.pages.OnboardingNotificationPermissionState as NotificationPermissionState
import com.obnelor.reflog.features.onboarding.OnboardingEvent
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import v5.ViewAnimations
import ui.ViewExtensions

class NotificationViewHolder(itemView: View,
                             data: LiveData<NotificationPermissionState>,
                             dispatch: (Action) -> Unit):
        OnboardingHolder(itemView, data, dispatch) {

    private val titleView = itemView.findViewById<TextView>(ViewIds.title)

    private val messageView = itemView.findViewById<TextView>(ViewIds.message)

    private val illustration = itemView.findViewById<View>(ViewIds.illustration)

    /**
     * Bound to the nextButton id. It advances with NextPage(false).
     */
    private val noButton = itemView.findViewById<View>(ViewIds.nextButton).also {
        it.setOnClickListener {
            dispatch(OnboardingEvent.NextPage(false))
        }
    }

    /**
     * Bound to the skipButton id. It advances with NextPage(true).
     */
    private val yesButton = itemView.findViewById<View>(ViewIds.skipButton).also {
        it.setOnClickListener {
            dispatch(OnboardingEvent.NextPage(true))
        }
    }

    private val dismissButton = itemView.findViewById<View>(ViewIds.continueButton)

    override fun onDataChanged(item: Any) = onChanged(item as NotificationPermissionState)

    fun onChanged(state: NotificationPermissionState) {
        // The animation runs only on a real change between two known values. The first bind and
        // repeated values skip it.
        illustration.trackChange("notification", state.hasPermission) { view, result, lastResult ->
            if (lastResult == null || result == null || result == lastResult) {
                return@bindToggle
            }

            view.fadeIn()
            titleView.fadeOut()
        }

        // With permission only noButton shows. Without it, yesButton and dismissButton show.
        if (state.hasPermission) {
            ViewExtensions.setVisible(dismissButton, false)

            ViewExtensions.setVisible(yesButton, false)

            ViewExtensions.setVisible(noButton, true)

            messageView.setText(ResourceIds.notificationPermissionMessage)

            titleView.setText(ResourceIds.notificationPermissionGrantedTitle)

            // The listener is replaced on every state, so only the latest branch's behaviour
            // applies. Here a tap does nothing.
            dismissButton.setOnClickListener {
            }
        } else {
            ViewExtensions.setVisible(yesButton, true)

            ViewExtensions.setVisible(dismissButton, true)

            ViewExtensions.setVisible(noButton, false)

            messageView.setText(ResourceIds.notificationPermissionMessage)

            titleView.setText(ResourceIds.notificationPermissionTitle)

            // Without permission, dismiss dispatches Continue instead of advancing a page.
            dismissButton.setOnClickListener {
                dispatch.invoke(OnboardingEvent.Continue)
            }
        }
    }
}
