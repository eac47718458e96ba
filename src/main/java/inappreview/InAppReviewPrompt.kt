/*
 * Decides whether to ask the user for a Play Store review and shows either the Play in-app review
 * flow or a custom bottom sheet. launch subscribes once to Presenter and drops that subscription
 * on its first result. It then continues only if the activity is on a timeline route and no custom
 * sheet is already open. An experiment value chooses between the Play review request, which runs
 * asynchronously through a Task listener, and the custom sheet. The reviewInProgress flag is
 * shared state: showing the sheet sets it, and dismissing it or tapping either button clears it.
 */
package inappreview

import android.view.View
import app.journey.UserJourneyTracker
import app.experiments.ExperimentManager
import app.experiments.Feature
import analytics.AnalyticsEvents
import analytics.Presenter
import analytics.logEvent
import com.obnelor.reflog.R
import com.obnelor.reflog.base.BaseActivity
import com.obnelor.reflog.features.timeline.TimelineRouteMatcher
import com.obnelor.reflog.utils.openPlaystore
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.obnelor.reflog.widgets.SheetFactory
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class InAppReviewPrompt {

    /**
     * When this is null, requestPlayReview creates a new manager from the activity for that
     * request.
     */
    private var reviewManager: ReviewManager? = null
    /**
     * Holds the function returned by Presenter's subscribe. Calling it ends the subscription, and
     * it is null when nothing is pending.
     */
    private var pendingCancel: (() -> Unit)? = null
    /**
     * Stays true while the custom sheet is on screen. onRequestResult checks it so a second sheet
     * is not stacked on an open one.
     */
    private var reviewInProgress: Boolean = false

    fun launch(activity: BaseActivity) {
        // Cancelling first means at most one subscription is live, so calling launch repeatedly
        // cannot queue several review prompts.
        cancelPending()
        pendingCancel = Presenter.get().subscribe {
            onRequestResult(activity, it)
        }
    }

    private fun onRequestResult(activity: BaseActivity, ok: Boolean) {
        // The subscription is one-shot. Later Presenter results do nothing until launch is called
        // again, and only the route and reviewInProgress decide whether a review is requested.
        cancelPending()
        if (TimelineRouteMatcher.isTimelineRoute(activity.currentRoute) && !reviewInProgress) {
            requestReview(activity)
        }
    }

    private fun showPreReviewDialog(activity: BaseActivity) {
        val logger = UserJourneyTracker.get()

        val dialog = SheetFactory.createSheet(activity, R.layout.sheet_lib_app_review)
        BottomSheetHelper.setOnClick(dialog, R.id.app_review_yes) {
            onPositiveClick(logger, activity, dialog, it)
        }

        BottomSheetHelper.setOnClick(dialog, R.id.app_review_no) {
            onNegativeClick(logger, dialog, it)
        }
        // Also covers back-press or swipe dismissal, so the flag cannot stay true when neither
        // button is tapped.
        dialog.setOnDismissListener { reviewInProgress = false }
        dialog.show()
        reviewInProgress = true
        logEvent(AnalyticsEvents.inAppReviewFlowCustomShown())
        logger.onEventTracked("in_app_review_flow_started")
    }

    private fun onPositiveClick(logger: UserJourneyTracker, activity: BaseActivity, thisApply: BottomSheetDialog, it: View) {
        logger.onEventTracked("in_app_review_positive_cta")
        logEvent(AnalyticsEvents.getRateApp())
        openPlaystore(activity)
        thisApply.dismiss()
        reviewInProgress = false
    }

    private fun onNegativeClick(logger: UserJourneyTracker, thisApply: BottomSheetDialog, it: View) {
        logEvent(AnalyticsEvents.getRateAppNeg())
        logger.onEventTracked("in_app_review_negative_cta")
        thisApply.dismiss()
        reviewInProgress = false
    }

    private fun requestReview(activity: BaseActivity) {
        val flag = ExperimentManager.get().getFeatureLongValue(Feature.IN_APP_REVIEW_FLOW)
        // Only an experiment value of exactly 1 uses the Play flow. Any other value, such as 0 or
        // 2, shows the custom sheet.
        if (flag == 1L) {
            requestPlayReview(activity)
        } else {
            showPreReviewDialog(activity)
        }
    }

    private fun requestPlayReview(activity: BaseActivity) {
        val reviewManagerInstance = reviewManager ?: ReviewManagerFactory.create(activity)

        // The listener fires when the Task completes, whether it succeeded or failed.
        reviewManagerInstance.requestReviewFlow().addOnCompleteListener {
            onReviewInfoReady(reviewManagerInstance, activity, it)
        }
    }

    private fun onReviewInfoReady(manager: ReviewManager, activity: BaseActivity, response: Task<ReviewInfo>) {
        // On failure nothing is logged or shown, and no fallback sheet appears.
        if (response.isSuccessful) {
            logEvent(AnalyticsEvents.inAppReviewFlowGoogleTentative())
            val reviewInfo = response.result
            manager.launchReviewFlow(activity, reviewInfo)
            UserJourneyTracker.get().onEventTracked("in_app_review_flow_started")
        }
    }

    private fun cancelPending() {
        // Clearing after invoking keeps a second cancelPending call from running the same cancel
        // function twice.
        pendingCancel?.invoke()
        pendingCancel = null
    }
}
