/*
 * Shows the notification preview page once, on its first state. It fills three optional Compose
 * views from the onboarding page composables, passing whether the intro still has to play. When it
 * has not completed, the timeline preview fades and slides in, and the animation's completion is
 * dispatched. The dismiss button moves onboarding on to the next page.
 */
package com.obnelor.reflog.features.onboarding.pages

import android.view.View
import android.view.animation.PathInterpolator
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LiveData
import com.obnelor.reflog.R.id as ResourceIds
import com.obnelor.reflog.features.onboarding.OnboardingAction
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import v5.DimensUtils
import actions.Action
import com.obnelor.reflog.features.onboarding.pages.LogoPageState as NotificationPreviewState
import com.obnelor.reflog.features.onboarding.pages.LogoPageViewModel as NotificationPreviewAction

class NotificationPreviewPage(
    itemView: View,
    data: LiveData<*>,
    dispatch: (Action) -> Unit
) : OnboardingHolder(itemView, data, dispatch) {

    private val previewView: View = itemView.findViewById(ResourceIds.timeline_preview)

    /**
     * Set on the first showPreviewState call, so later state updates do not rebuild the Compose
     * content or replay the animation, even if the enabled flag changes.
     */
    private var hasAnimated = false

    init {
        itemView.findViewById<View>(ResourceIds.dismiss_button).setOnClickListener {
            // recordFeelAction is false, so leaving through this button asks NextPage not to
            // record that action.
            dispatch(OnboardingAction.NextPage(false))
        }
    }

    override fun onDataChanged(data: Any) {
        showPreviewState(data as NotificationPreviewState)
    }

    fun showPreviewState(state: NotificationPreviewState) {
        if (hasAnimated) {
            return
        }

        hasAnimated = true

        val enabled = state.animationCompleted
        val shouldShowDenied = !enabled
        itemView.findViewById<ComposeView>(ResourceIds.page_compose)?.let {
            it.bindIntroContent(shouldShowDenied)
        }

        itemView.findViewById<ComposeView>(ResourceIds.empty_compose)?.let {
            it.bindDefaultContent()
        }

        itemView.findViewById<ComposeView>(ResourceIds.toggle_compose)?.let {
            it.bindOptionsContent(shouldShowDenied)
        }

        if (!enabled) {
            previewView.alpha = 0f
            // The preview starts invisible and 12dp lower. After a 2000 ms delay it rises to its
            // place and becomes opaque over 500 ms along the given cubic curve.
            previewView.translationY = DimensUtils.dpToPx(previewView, 12).toFloat()

            previewView.animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(2_000)
                .setDuration(500)
                .setInterpolator(
                    PathInterpolator(0.2f, 0.7f, 0.2f, 1f)
                )
                .start()

            dispatch(NotificationPreviewAction.AnimationCompletedAction)
        }
    }
}
