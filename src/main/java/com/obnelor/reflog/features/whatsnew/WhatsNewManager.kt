/*
 * Decides whether to show the sheet on each launch and publishes it when it should. The first
 * attachActivity registers a listener with LaunchArbiter, and each launch then queues
 * checkOnLaunch under the WHATS_NEW surface. The check runs once per session count and builds a
 * state snapshot from WhatsNewStore. WhatsNewEvaluator then judges that snapshot. On Show, the
 * manager claims the surface and emits a WhatsNewPresentation on sheetFlow. The shared stateFlow
 * acts as the on-screen flag: canShowOn and present refuse while it is set, and dismiss, onAccept
 * and onRate answer user actions on it.
 */
package com.obnelor.reflog.features.whatsnew

import android.content.Context
import androidx.lifecycle.Lifecycle
import analytics.AnalyticsEvents
import analytics.Analytics
import com.obnelor.reflog.base.BaseActivity
import com.obnelor.reflog.core.launch.LaunchArbiter
import surfaces.FaqSection as LaunchSurface
import com.obnelor.reflog.features.user.review.ReviewPrompter
import com.obnelor.reflog.features.user.review.ReviewSentiment
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.openPlaystore
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Owns the "What's New" sheet lifecycle.
 *
 * ### What this object knows
 *
 * 1. Is this the right person to show it to (install date, first-open date, has onboarded).
 * 2. Is this a good time to show it (no other sheet visible, activity in foreground).
 * 3. Is the sheet itself valid (translations ready, has content)?
 */
object WhatsNewManager {

    /**
     * This is non-null exactly while a sheet is presented, and it is the only source of truth for
     * "already on screen".
     */
    private val stateFlow = MutableStateFlow<WhatsNewPresentation?>(null)
    val sheetFlow = stateFlow.asStateFlow()

    /**
     * True while a user has tapped the rating CTA and we've opened the Play Store listing for them.
     * Used by [dismiss] to suppress the dismiss analytic.
     */
    private var ratingPending = false

    /**
     * Makes sure addListener is called only once, however many activities attach, so a launch does
     * not queue duplicate checks.
     */
    private var registered = false

    /**
     * Set to the current session count once we've already processed this launch, so receiving the same
     * event twice is a no-op.
     */
    private var lastSeenId: Int = 0

    /**
     * A weak reference, so holding it does not keep a destroyed activity alive. detachActivity
     * clears it.
     */
    private var activityRef: WeakReference<BaseActivity>? = null

    private val launchArbiter: LaunchArbiter
        get() = LaunchArbiter.instance

    private fun registerOnLaunch(
    ) {
        launchArbiter.enqueue(LaunchSurface.WHATS_NEW) { checkOnLaunch() }
    }

    /**
     * Core check for the launch. Runs at most once per launch session.
     */
    private fun checkOnLaunch() {
        // Only once per launch session.
        if (lastSeenId == launchArbiter.sessionCount) return
        // This is recorded before evaluating, so even a Skip uses up the session. For example,
        // with sessionCount 5 a second check in the same session returns at once.
        lastSeenId  = launchArbiter.sessionCount

        WhatsNewSheets.current()?.let { sheet ->
            val decision = decide(sheet)
            d { describeDecision(decision) }
            if (decision == WhatsNewDecision.Show) {
                // The surface is claimed before publishing, so the arbiter treats WHATS_NEW as
                // taken while the sheet is shown.
                launchArbiter.claimSurface(LaunchSurface.WHATS_NEW)
                present(sheet)
            }
        }
    }


    /**
     * One-line summary for the decision debug log.
     */
    private fun describeDecision(decision: WhatsNewDecision) =
        "What's new on open #${launchArbiter.sessionCount}: $decision"


    /**
     * A single store supplies both the sheet-time clock and the persisted state snapshot.
     */
    private val clock: WhatsNewStore
        get() = WhatsNewStore.getInstance()

    /** The attached activity if it is resumed, else null. */
    private fun currentActivity(): BaseActivity? {
        val activity = activityRef?.get() ?: return null
        // An activity that is attached but not resumed is treated as absent.
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return null

        return activity
    }

    /**
     * Tracks [activity] as the current one and registers with the arbiter on the first call.
     */
    internal fun attachActivity(activity: BaseActivity) {
        activityRef = WeakReference(activity)
        if (!registered) {
            registered = true
            launchArbiter.addListener({ registerOnLaunch() })
        }
    }

    /**
     * Evaluates whether the sheet should be shown on this launch.
     */
    internal fun decide(sheet: WhatsNewSheet): WhatsNewDecision {
        // With no resumed activity, the skip is reported as SLOT_TAKEN.
        val activity = currentActivity() ?: return WhatsNewDecision.Skip(WhatsNewResult.SLOT_TAKEN)
        // One time reading feeds both the date window (today) and the frequency cap (epoch
        // seconds), so the two checks agree.
        val now = clock.nowAtSheetTime
        val state = clock.createState(activity, sheet)
        val launch = WhatsNewLaunch(
            launchArbiter.resumedQuickly,
            canShowOn(activity),
        )

        return WhatsNewEvaluator.evaluate(
            sheet = sheet,
            state = state,
            launch = launch,
            today = now.toLocalDate(),
            nowSeconds = now.toEpochSecond(),
        )
    }

    /**
     * Clears the tracked activity only if it is the one being detached.
     */
    internal fun detachActivity(activity: BaseActivity) {
        // This is an identity check, so a stale activity detaching after a newer one has attached
        // does not clear the newer reference.
        if (activityRef?.get() === activity) {
            activityRef = null
        }
    }

    private fun canShowOn(activity: BaseActivity): Boolean {
        // All four must hold. A null router counts as not ready, because `null == true` is false.
        return launchArbiter.canUseSurface(LaunchSurface.WHATS_NEW)
            && stateFlow.value == null
            && activity.hasWindowFocus()
            && activity.getRouter().getTopPath() != null
    }

    private fun present(sheet: WhatsNewSheet) {
        // This is a safe guard to not show it if already on screen
        if (stateFlow.value != null) {
            return
        }

        // The rating ask needs both the sheet flag and a ReviewPrompter sentiment that is not
        // POSITIVE.
        val showsRatingAsk = sheet.asksForRating
                // so we are not showing rating to positive feedback setter.
            && ReviewPrompter.instance.buildReviewState(0).outcome != ReviewSentiment.POSITIVE
        // Rows are filtered here, so the availability lambdas are evaluated again at presentation
        // time rather than reused from decide.
        ratingPending = false
        stateFlow.value = WhatsNewPresentation(
            sheet = sheet,
            rows = sheet.getAvailableRows(),
            showsRatingAsk = showsRatingAsk,
        )
    }

    /** Dismiss on an explicit action. Idempotent. */
    fun dismiss() {
        // Returns early when nothing is shown, so repeated calls log nothing.
        if (stateFlow.value == null) return

        // If not rating, we log the dismiss to know. rating we log it in onRate
        if (!ratingPending) {
            Analytics.log(AnalyticsEvents.whatsNewDismiss())
        }

        stateFlow.value = null
    }

    fun onAccept() {
        // This only acts while a sheet is published. It persists the presentation time but does
        // not clear stateFlow.
        val value = stateFlow.value ?: return
        // This method and present reset ratingPending. After onRate it stays true until the next
        // sheet is presented.
        ratingPending = false
        clock.markShown(value.sheet, clock.nowAtSheetTime)

        Analytics.log(AnalyticsEvents.whatsNewShown())
    }

    fun onRate(context: Context) {
        ratingPending = true
        Analytics.log(AnalyticsEvents.whatsNewReviewTap())

        // Records a positive outcome, so present's sentiment check hides the rating ask on later
        // sheets.
        ReviewPrompter.instance.recordOutcome(ReviewSentiment.POSITIVE)

        // Hide the sheet and launch the Play Store listing.
        stateFlow.value = null
        context.openPlaystore()
    }
}
