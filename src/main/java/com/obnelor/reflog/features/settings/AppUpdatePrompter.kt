/*
 * Compares the build number 261102 with the latest and minimum app versions from the experiment
 * manager and shows either a warning dialog or an info dialog, each of which opens the Play Store.
 * checkForUpdate is the only public entry point. The info dialog is gated by an int read from the
 * journey tracker under a single key.
 */
package com.obnelor.reflog.features.settings

import android.content.Context
import analytics.Analytics
import analytics.AnalyticsEvents
import app.journey.UserJourneyTracker
import com.obnelor.reflog.utils.openPlaystore
import dialog2.ConfirmType
import dialog2.showConfirmNoCancel
import dialog2.showSingleButtonConfirm
import experiments.ExperimentManager
import experiments.FeatureFlag

object AppUpdatePrompter {

    private const val UPDATE_DIALOG_SHOWN_KEY = "app_update_dialog_shown"

    private fun showUpdateDialog(context: Context) {
        val holder = UserJourneyTracker.getInstance()

        val engagementUpdate = holder.getNullableInt(UPDATE_DIALOG_SHOWN_KEY)
        // A stored value below 7 (for example 3) returns early. A missing value, or one of 7 or
        // more, lets the dialog show.
        if (engagementUpdate != null && engagementUpdate < 7) {
            return
        }
        showConfirmNoCancel(context, ConfirmType.Info) {
            context.openPlaystore()
        }
        // Uses the same key that is read above, and runs after the dialog is requested.
        holder.setStartPage(UPDATE_DIALOG_SHOWN_KEY)
        Analytics.track(AnalyticsEvents.updateAvailableDialogShown())
    }

    private fun showRequiredUpdate(context: Context) {
        showSingleButtonConfirm(context, ConfirmType.Warning) {
            context.openPlaystore()
        }
        Analytics.track(AnalyticsEvents.updateRequiredDialogShown())
    }

    fun checkForUpdate(context: Context) {
        val latestVersion = ExperimentManager.getInstance().getFeatureLongValue(FeatureFlag.LATEST_APP_VERSION).toInt()
        val minVersion = ExperimentManager.getInstance().getFeatureLongValue(FeatureFlag.MIN_APP_VERSION).toInt()
        // If either version flag is zero or negative, both dialogs are disabled, so an unset flag
        // shows nothing.
        if (minVersion <= 0 || latestVersion <= 0) {
            return
        }
        // The required check runs first. With min 261200 and latest 261300, only the warning
        // shows. With min 261000 and latest 261300, the info dialog path is taken.
        if (261102 < minVersion) {
            showRequiredUpdate(context)
        } else if (261102 < latestVersion) {
            showUpdateDialog(context)
        }
    }
}
