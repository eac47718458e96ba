/*
 * Compares this build's version code with remotely configured minimum and latest versions, and
 * prompts the user to open the Play Store. checkForUpdates is the entry point. Below the minimum
 * it shows a required-update dialog on every call. Otherwise, below the latest version, it shows
 * an optional dialog that is gated by a value UserJourneyTracker stores under a single key. Each
 * dialog that is shown is reported to Analytics.
 */
package com.obnelor.reflog.features.settings

import android.content.Context
import analytics.Analytics
import analytics.AnalyticsEvents
import app.experiments.ExperimentManager
import app.experiments.Feature
import app.journey.UserJourneyTracker
import com.obnelor.reflog.utils.openPlaystore
import pa.DialogType
import pa.showConfirm
import pa.showNeutralConfirm

object AppUpdateChecker {

    private const val UPDATE_DIALOG_SHOWN_KEY = "app_update_dialog_shown"

    private fun showUpdateDialog(context: Context) {
        val tracker = UserJourneyTracker.getInstance()
        // A stored value below 7 for this key suppresses the dialog, and with no stored value the
        // dialog always shows.
        val diff = tracker.getNullableInt(UPDATE_DIALOG_SHOWN_KEY)
        if (diff != null && diff < 7) {
            return
        }

        context.showConfirm(DialogType.Warning, {
            openStoreFromUpdateDialog(context)
        })
        // The key is recorded only after the dialog is shown, so later calls are checked against
        // it above.
        tracker.setStartPage(UPDATE_DIALOG_SHOWN_KEY)
        Analytics.track(AnalyticsEvents.updateAvailableDialogShown())
    }

    private fun openStoreFromUpdateDialog(context: Context) {
        context.openPlaystore()
    }

    private fun showRequiredUpdateDialog(context: Context) {
        context.showNeutralConfirm(DialogType.Danger) { openStoreFromRequiredDialog(context) }
        Analytics.track(AnalyticsEvents.updateRequiredDialogShown())
    }

    private fun openStoreFromRequiredDialog(context: Context) {
        context.openPlaystore()
    }

    fun checkForUpdates(context: Context) {
        val latest = ExperimentManager.instance.getFeatureLongValue(Feature.LATEST_APP_VERSION).toInt()
        val min = ExperimentManager.instance.getFeatureLongValue(Feature.MIN_APP_VERSION).toInt()

        // A non-positive value from either feature turns off both checks.
        if (min <= 0 || latest <= 0) {
            return
        }

        // version code of this build
        val current = 1331

        // The minimum is tested first, so a build below both values gets only the required dialog.
        // For example, with min 1400 and latest 1500 the required path returns early.
        if (current < min) {
            showRequiredUpdateDialog(context)
            return
        }

        if (current < latest) {
            showUpdateDialog(context)
        }
    }
}
