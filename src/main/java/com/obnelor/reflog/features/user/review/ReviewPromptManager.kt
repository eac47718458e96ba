/*
 * Decides when to show an in-app review prompt and publishes the result through uiStateFlow, where
 * null means nothing is shown. There are two ways in. startDelayedCheck waits one second, counts
 * tasks, and asks the store whether to ask; requestPrompt queues a moment and polls until the
 * activity is ready. The UI then calls onShown and one of the feedback or dismiss methods. attach
 * must be called so that activity checks and focus-based session resets work. All mutable fields
 * are shared by these paths and are only touched from the Main dispatcher.
 */
package com.obnelor.reflog.features.user.review

import android.view.ViewTreeObserver
import analytics.AnalyticsEvents
import analytics.Analytics
import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import app.notes.mapping.NoteFilter
import com.obnelor.reflog.data.db.repository.NoteRepository
import com.obnelor.reflog.base.BaseActivity
import com.obnelor.reflog.core.launch.LaunchArbiter
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.utils.openPlaystore
import com.obnelor.reflog.utils.reportBug
import dates.toTimestamp
import surfaces.FaqSection
import java.lang.ref.WeakReference
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object ReviewPromptManager {
    private var promptJob: Job? = null
    private var delayJob: Job? = null
    private var activityRef: WeakReference<BaseActivity>? = null
    private var dismissCallback: (() -> Unit)? = null
    /**
     * Reset on every window-focus change, on each delayed check and when the prompt timer starts,
     * so both timing rules below restart from the latest reset.
     */
    private var sessionStartTime: Long = 0
    /**
     * Set equal to sessionStartTime once per startDelayedCheck. tryShow passes only while no later
     * reset has moved sessionStartTime past it.
     */
    private var lastReviewTime: Long = 0
    private var pendingMoment: ReviewTrigger? = null
    private var pendingMilestone: Int? = null
    /**
     * True only while a requestPrompt moment is queued. It makes checkConditions skip the arbiter
     * and route checks.
     */
    private var paywallFlag: Boolean = false
    private var lastMoment: ReviewTrigger? = null
    private val store: ReviewPrompter get() = ReviewPrompter.instance

    private val uiState = MutableStateFlow<ReviewMoment?>(null)
    val uiStateFlow: StateFlow<ReviewMoment?> = uiState.asStateFlow()

    /**
     * SupervisorJob keeps one failing job from cancelling the others. Main.immediate runs launches
     * inline when already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private val repository: NoteRepository by lazy {
        NoteRepositoryImpl.getInstance()
    }

    // --- Public API ---

    fun reportBugAndDismiss(context: Context) {
        Analytics.log(AnalyticsEvents.reviewFeedbackEmail())
        uiState.value = null
        context.reportBug()
    }

    fun onNegativeFeedback() {
        Analytics.log(AnalyticsEvents.reviewPrequal("negative"))
        store.recordOutcome(ReviewSentiment.NEGATIVE)
        // Feedback is non-null, so hasPendingPrompt stays true and blocks new prompts until the
        // state is cleared.
        uiState.value = ReviewMoment.Feedback
    }

    fun onPositiveFeedback(context: Context) {
        Analytics.log(AnalyticsEvents.reviewPrequal("positive"))
        store.recordOutcome(ReviewSentiment.POSITIVE)
        uiState.value = null
        context.openPlaystore()
    }

    fun clearUiState() {
        uiState.value = null
    }

    /** Queues a prompt that bypasses the route guard once the activity is ready. */
    fun requestPrompt(moment: ReviewTrigger) {
        // Ignored while another moment is queued or any UI state is showing, including Feedback.
        if (hasPendingPrompt()) return
        pendingMoment = moment
        paywallFlag = true
        // Drops any milestone from an earlier tryShow, so onShown cannot record a stale baseline
        // for this moment.
        pendingMilestone = null
        startPromptTimer()
    }

    fun resetStore() {
        store.markPromptPending()
    }

    fun resetSessionStart() {
        sessionStartTime = SystemClock.elapsedRealtime()
    }

    fun startDelayedCheck() {
        scope.launch {
            resetSessionStart()
            // Opens the 4-second window used by ReviewPolicy.isWithinSession.
            lastReviewTime = sessionStartTime

            if (!ReviewPrompter.isTimingV2Enabled) return@launch
            if (findResumedActivity() == null) return@launch
            if (hasPendingPrompt()) return@launch
            if (store.decide() != null) return@launch

            // Only the newest delayed check survives repeated calls.
            delayJob?.cancel()
            delayJob = scope.launch {
                delay(1000)
                // Example: the check fires about 1000 ms after lastReviewTime, so the counts must
                // load within roughly 3000 ms more, with no focus change, or tryShow rejects it.
                val (completedCount, isCleared) = loadEligibility()

                if (isCleared) {
                    tryShow(ReviewTrigger.ALL_DONE_TODAY, completedCount)
                } else if (store.isMilestoneReached(completedCount)) {
                    tryShow(ReviewTrigger.TASK_MILESTONE, completedCount)
                }
            }
        }
    }

    /** Registers a listener on the activity; the returned callback removes it again. */
    fun attach(activity: BaseActivity) {
        // Removes the listener from any previously attached activity before replacing it.
        dismissCallback?.invoke()
        activityRef = WeakReference(activity)
        val observer = activity.window.decorView.viewTreeObserver
        val listener = ViewTreeObserver.OnWindowFocusChangeListener {
            resetSessionStart()
        }
        observer.addOnWindowFocusChangeListener(listener)
        // The decor view's observer is replaced when the window attaches, so the live one is read at removal.
        dismissCallback = { activity.window.decorView.viewTreeObserver.removeOnWindowFocusChangeListener(listener) }
    }

    fun detach(activity: BaseActivity) {
        // A late detach from an older activity must not drop the newer one's registration.
        if (activityRef?.get() === activity) {
            dismissCallback?.invoke()
            dismissCallback = null
            activityRef = null
        }
    }

    fun onDismissed() {
        Analytics.log(AnalyticsEvents.reviewPrequal("dismissed"))
        uiState.value = null
    }

    fun onShown() {
        LaunchArbiter.instance.claimSurface(FaqSection.REVIEW_PROMPT)
        // The baseline is only saved for milestone prompts; pendingMilestone is cleared either
        // way.
        if (lastMoment == ReviewTrigger.TASK_MILESTONE) {
            pendingMilestone?.let(store::setMilestoneBaseline)
        }
        pendingMilestone = null
        store.recordShown()
        Analytics.log(AnalyticsEvents.reviewPrequal("shown"))
    }

    // --- Private ---

    /** Fetch eligibility counts for milestone tracking and all-cleared detection. */
    private suspend fun loadEligibility(): Pair<Int, Boolean> {
        val completedCount = repository.countCompletedTasks()

        val startTimestamp = LocalDate.now().toTimestamp()
        // The start of tomorrow minus one unit, which is the last instant of today.
        val endTimestamp = LocalDate.now().plusDays(1L).toTimestamp() - 1L
        val totalTasks = repository.countNotes(
            NoteFilter.TaskFilter.TimestampRangeFilter(
                startTimestamp,
                endTimestamp,
                true,
                false,
                true
            )
        )
        val pendingTasks = repository.countNotes(
            NoteFilter.TaskFilter.TimestampRangeFilter(
                startTimestamp,
                endTimestamp,
                true,
                true,
                true
            )
        )

        // All-clear needs at least two of today's tasks done and none pending. Example: total 3
        // and pending 0 gives true; total 1 and pending 0 gives false.
        return completedCount to (totalTasks - pendingTasks >= 2 && pendingTasks == 0)
    }

    private fun tryShow(trigger: ReviewTrigger, completedCount: Int) {
        val now = SystemClock.elapsedRealtime()
        if (!ReviewPolicy.isWithinSession(sessionStartTime, lastReviewTime, now, checkConditions())) return
        if (hasPendingPrompt()) return

        val decision = store.evaluate(completedCount)
        if (decision == ReviewPrompt.Ask) {
            lastMoment = trigger
            // Kept until onShown so the milestone baseline matches the count that triggered this
            // prompt.
            pendingMilestone = if (trigger == ReviewTrigger.TASK_MILESTONE) completedCount else null
            uiState.value = ReviewMoment.Prompt(trigger)
        }
    }

    private fun findResumedActivity(): BaseActivity? {
        val activity = activityRef?.get() ?: return null
        // A cleared reference or any state below RESUMED counts as no activity.
        return if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) activity else null
    }

    private fun checkConditions(): Boolean {
        val activity = findResumedActivity() ?: return false
        if (!activity.hasWindowFocus()) return false

        // Explicitly requested prompts bypass the route guard
        if (paywallFlag) return true

        // Ordinary prompts need both the arbiter's permission for the surface and a route that
        // explicitly allows review; a null route fails.
        return LaunchArbiter.instance.canUseSurface(FaqSection.REVIEW_PROMPT)
                && activity.getRouter().getTopPath()?.isReviewAllowed() == true
    }

    private fun startPromptTimer() {
        promptJob?.cancel()
        resetSessionStart()

        // Give up after 30 seconds spent with a resumed activity, or after 10 minutes overall.
        val deadline = SystemClock.elapsedRealtime() + 600_000L
        // Counts down only on polls that find a resumed activity: 60 such polls of 500 ms use up
        // the 30 seconds.
        var remaining = 30_000L

        promptJob = scope.launch {
            while (remaining > 0 && SystemClock.elapsedRealtime() < deadline) {
                delay(500)
                if (findResumedActivity() != null) {
                    remaining -= 500
                }

                // If the moment was cleared elsewhere, the loop exits without running the cleanup
                // below.
                val moment = pendingMoment ?: return@launch
                // Needs 3 seconds since the last session reset, so each focus change restarts this
                // wait.
                if (SystemClock.elapsedRealtime() - sessionStartTime >= 3000L) {
                    if (checkConditions()) {
                        lastMoment = moment
                        pendingMoment = null
                        paywallFlag = false
                        uiState.value = ReviewMoment.Prompt(moment)
                        return@launch
                    }
                }
            }
            // Deadline exceeded or remaining expired → bail
            pendingMoment = null
            // Reached only when neither limit allowed a show.
            paywallFlag = false
            pendingMilestone = null
        }
    }

    /**
     * True from requestPrompt until the UI state is cleared, and during any displayed prompt or
     * feedback.
     */
    private fun hasPendingPrompt(): Boolean = pendingMoment != null || uiState.value != null
}
