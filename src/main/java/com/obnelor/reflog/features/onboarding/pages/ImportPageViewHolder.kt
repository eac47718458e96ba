/*
 * Renders the onboarding import page from an OnboardingCalendarState. The init block wires three
 * controls to OnboardingAction dispatches once per holder. Each bind casts the value and hands it
 * to renderState. renderState uses the imported and loading flags to choose which controls show,
 * slides animatedView into place, and picks the message text.
 */
package com.obnelor.reflog.features.onboarding.pages

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import actions.Action
import ui.animateTranslationY
import app.ui.bindTagWithCreate
import app.ui.setVisible
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.features.onboarding.OnboardingHolder
import com.obnelor.reflog.features.onboarding.OnboardingAction

class ImportPageViewHolder(itemView: View, data: LiveData<*>, dispatch: (Action) -> Unit): OnboardingHolder(itemView, data, dispatch) {

    private val animatedView: View = itemView.findViewById(ResourceIds.onboardingActionNegative)
    private val firstButton: View = itemView.findViewById(ResourceIds.onboardingActionPositive)
    private val secondButton: View = itemView.findViewById(ResourceIds.onboardingAction)
    private val progressView = itemView.findViewById<View>(ResourceIds.progressView)
    private val messageText = itemView.findViewById<TextView>(ResourceIds.permissionTitle)

    init {
        secondButton.setOnClickListener {
            dispatch(OnboardingAction.Skip)
        }

        animatedView.setOnClickListener {
            dispatch(OnboardingAction.SetGotoNext(false))
        }

        firstButton.setOnClickListener {
            dispatch(OnboardingAction.SetGotoNext(true))
        }
    }

    override fun bind(value: Any) {
        // The cast throws ClassCastException for any other type, so this holder must only be bound
        // with OnboardingCalendarState.
        renderState(value as OnboardingCalendarState)
    }

    private fun getStringResource(resId: Int): String {
        return itemView.context.getString(resId)
    }

    fun renderState(state: OnboardingCalendarState) {
        // One group shows per state. While loading, only progressView shows. With imported=false
        // and loading=false, both buttons show. With imported=true and loading=false, only
        // animatedView shows.
        firstButton.setVisible(!state.imported && !state.loading)
        animatedView.setVisible(state.imported && !state.loading)
        secondButton.setVisible(!state.imported && !state.loading)
        progressView.setVisible(state.loading)

        animatedView.bindTagWithCreate("imported", state.imported) { _, _ ->
            if (state.imported) {
                // Only when imported is true, the view starts 400 pixels below its rest position
                // and moves back to 0 over 800 ms.
                animatedView.translationY = 400f
                animatedView.animateTranslationY(0, 800L)
            }
        }

        // There are three cases. Imported with a started trial appends the bonus line after a
        // blank line. Imported alone shows only the imported message. Not imported shows the
        // progress text, whether or not loading is set.
        messageText.text = if (state.imported && state.hasFreeTrialStarted) {
            "${getStringResource(StringRes.importedMessage)}.\n\n\uD83C\uDF1F ${getStringResource(StringRes.importBonus)}"
        } else if (state.imported) {
             getStringResource(StringRes.importedMessage)
        } else {
            getStringResource(StringRes.importProgress)
        }
    }
}
