/*
 * Shows a review request after a SessionTracker callback, but only while the timeline is the
 * current screen and the custom sheet is not up. A remote flag chooses between the Play in-app
 * review flow and a custom bottom sheet that opens the store listing. Only one wait is pending at
 * a time: show cancels any earlier one, and the callback cancels itself before it acts. Both paths
 * log analytics and remove legacy journey keys from FeatureFlags.
 */
package com.obnelor.reflog.features.user.review

import analytics.AnalyticsEvents
import analytics.Analytics
import analytics.Presenter as SessionTracker
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseActivity
import com.obnelor.reflog.features.timeline.TimelineRouteFactory
import com.obnelor.reflog.utils.openPlaystore
import com.obnelor.reflog.widgets.BottomSheetFactory
import com.obnelor.reflog.widgets.onClick
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import experiments.ExperimentManager
import flags.FeatureFlag
import app.journey.UserJourneyTracker

class ReviewDialog {
    private var reviewManager: ReviewManager? = null
    /**
     * Cancels the wait registered with SessionTracker; it is null when nothing is pending.
     */
    private var pendingCancel: (() -> Unit)? = null
    /**
     * True from d.show() until the sheet is dismissed by any means.
     */
    private var dialogShowing = false

    fun show(activity: BaseActivity) {
        cancelPending()

        // Waits for the next callback and only prompts while the timeline is on screen.
        pendingCancel = SessionTracker.getInstance().subscribe { _ ->
            cancelPending()
            val isTimeline = TimelineRouteFactory.INSTANCE.isTimelineRoute(activity.getCurrentRoute())
            if (isTimeline && !dialogShowing) {
                startReviewFlow(activity)
            }
        }
    }

    private fun cancelPending() {
        pendingCancel?.invoke()
        pendingCancel = null
    }

    private fun showPromptDialog(activity: BaseActivity) {
        val journeyLogger = UserJourneyTracker.getInstance()
        val d = BottomSheetFactory.create(activity, R.layout.review_prompt_dialog)
        d.onClick(R.id.developer_lvl_on) {
            journeyLogger.setStartPage("in_app_review_positive_cta")
            Analytics.log(AnalyticsEvents.rateApp)
            activity.openPlaystore()
            d.dismiss()
            dialogShowing = false
        }

        d.onClick(R.id.developer_lvl_off) {
            Analytics.log(AnalyticsEvents.rateAppNeg)
            journeyLogger.setStartPage("in_app_review_negative_cta")
            d.dismiss()
            dialogShowing = false
        }

        d.setOnDismissListener { dialogShowing = false }
        d.show()
        dialogShowing = true

        Analytics.log(AnalyticsEvents.inAppReviewFlowCustomShown())
        journeyLogger.setStartPage("in_app_review_flow_started")
    }

    private fun startReviewFlow(activity: BaseActivity) {
        val flag = ExperimentManager.valueOf(FeatureFlag.IN_APP_REVIEW_FLOW).toLongOrNull()
        // A value of 1 selects the Play review flow; any other value shows the custom sheet.
        if (flag == 1L) {
            launchInAppReview(activity)
        } else {
            showPromptDialog(activity)
        }
    }

    private fun launchInAppReview(activity: BaseActivity) {
        val manager = this.reviewManager ?: ReviewManagerFactory.create(activity)

        manager.requestReviewFlow().addOnCompleteListener {
            onReviewFlowReady(manager, activity, it)
        }
    }

    private fun onReviewFlowReady(manager: ReviewManager, activity: BaseActivity, task: Task<ReviewInfo>) {
        // A failed request does nothing, with no fallback sheet, and the legacy key stays.
        if (task.isSuccessful) {
            val reviewInfo = task.result
            Analytics.log(AnalyticsEvents.inAppReviewFlowGoogleTentative())
            // The Play API does not report whether a dialog actually appeared, so the logged event
            // can only be tentative.
            manager.launchReviewFlow(activity, reviewInfo)
            UserJourneyTracker.getInstance().setStartPage("in_app_review_flow_started")
        }
    }
}
