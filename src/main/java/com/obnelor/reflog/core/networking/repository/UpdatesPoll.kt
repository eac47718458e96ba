/*
 * Polls the server for updates for the logged-in user and passes the results to the app widgets
 * and the ResultBus. A lazily created singleton owns a Handler that keeps re-posting pollRunnable.
 * start() resets the backoff, schedules the next run and polls at once; stop() clears the flag and
 * the pending callback. Each scheduled poll runs in a coroutine and skips if the
 * "sync_poll_called" marker is too recent; otherwise it asks PollingRepository, grows or resets
 * the delay multiplier, and reschedules. The companion functions fullSync and pollIndividually run
 * one-off syncs outside the schedule and return whether a request was attempted, paired with its
 * result.
 */
package com.obnelor.reflog.core.networking.repository

import android.os.Handler
import session.SessionManager
import com.obnelor.reflog.ReflogApp
import com.obnelor.reflog.base.ResultBusEvents
import com.obnelor.reflog.base.ResultBus
import com.obnelor.reflog.core.networking.model.PollingResult
import com.obnelor.reflog.core.networking.model.isEmpty
import com.obnelor.reflog.core.networking.model.isValid
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.plainString
import com.obnelor.reflog.utils.withMain
import experiments.ExperimentManager
import experiments.FeatureFlag
import java.time.LocalDate
import java.time.ZonedDateTime
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import dates.format
import dates.toEpochMilli

class UpdatesPoll {
    companion object {
        /**
         * The instance, and with it its Handler, is built only on the first getInstance();
         * Kotlin's default lazy is synchronized, so concurrent first callers share one instance.
         */
        private val instanceHolder = lazy { createInstance() }
        fun getInstance() = instanceHolder.value

        /**
         * Lets callers reach the poller only if it already exists, without creating it as a side
         * effect.
         */
        fun getInstanceIfCreated(): UpdatesPoll? {
            return if (instanceHolder.isInitialized()) {
                getInstance()
            } else {
                null
            }
        }

        private fun createInstance(): UpdatesPoll {
            return UpdatesPoll()
        }

        /**
         * Body of pollRunnable, run on the handler's thread. The polling check stops a runnable
         * from polling when it was posted before stop() or re-posted by a coroutine that finished
         * after stop().
         */
        private fun runScheduledPoll(updatesPoll: UpdatesPoll) {
            if (!updatesPoll.polling) {
                return
            }

            updatesPoll.performPoll(true)
        }

        private fun skipMessage(lastPolledDate: Double, current: Double, minWaitSeconds: Int): String {
            return "last polled: ${lastPolledDate.plainString()}. Skipping this poll - ${current.plainString()} -- threshold is: $minWaitSeconds seconds"
        }

        private fun emptyResponseMessage(updatesPoll: UpdatesPoll): String {
            return "response is empty or null - increasing polling coeff to - ${updatesPoll.multiplier}"
        }

        private fun notLoggedInMessage(): String {
            return "poll called, but user is not logged in."
        }

        private fun nextCallMessage(scheduleThreshold: Float): String {
            return "next call scheduled for - ${ZonedDateTime.now().plusSeconds((scheduleThreshold / 1000).toLong())}"
        }

        fun fullSync(): Pair<Boolean, PollingResult?> {

            // A false first value means nothing was attempted: either there is no user or the
            // "full_sync_called" marker is within 60 of now.
            if (SessionManager.getInstance().getUser() == null) {
                return Pair(false, null)
            }

            val lastPolledDate = PreferencesSyncLogger.instance.getDouble("full_sync_called")

            val currentDate = ZonedDateTime.now()
            val current = currentDate.toEpochMilli()

            val dateDiff = current - lastPolledDate
            if (dateDiff < 60) {
                return Pair(false, null)
            }

            val minDate = LocalDate.now().minusDays(7)
            val polledIdsResponse = PollingRepository.fetchPolledIds(minDate.format())

            // A null response gives (true, null) and leaves the marker untouched, while an empty
            // id list gives an empty result without sending the full sync.
            if (polledIdsResponse == null) {
                return Pair(true, null)
            } else if (polledIdsResponse.isEmpty()) {
                return Pair(true, PollingResult.empty())
            }

            d { "polled ids: $polledIdsResponse" }

            // toFullSyncRequest is an extension defined inside PollingRepository, so it is only in
            // scope within with(PollingRepository).
            val request = with(PollingRepository) { polledIdsResponse.toFullSyncRequest() }

            if (!request.isValid()) {
                d { "full sync request is empty" }
                return Pair(true, PollingResult.empty())
            }

            d { "----- Get Full Sync -----" }
            d { "request: $request" }

            val result = PollingRepository.postFullSync(request)

            // The marker takes the current time (remove() records it) only on success, so a failed
            // sync leaves the old time for the next call.
            if (result != null) {
                PreferencesSyncLogger.instance.remove("full_sync_called")
            }

            return Pair(true, result)
        }

        fun pollIndividually(forced: Boolean = false, source: String): Pair<Boolean, PollingResult?> {
            if (SessionManager.getInstance().getUser() == null) {
                return Pair(false, null)
            }

            // Unlike performPoll, an unset marker (0.0) returns (false, null) here instead of
            // defaulting to an hour ago; forced bypasses only the gap check below.
            val lastPolledDate = PreferencesSyncLogger.instance.getDouble("sync_poll_called")

            if (lastPolledDate == 0.0) {
                return Pair(false, null)
            }

            val currentDate = ZonedDateTime.now()
            val current = currentDate.toEpochMilli()

            val dateDiff = current - lastPolledDate
            if (!forced && dateDiff < 60) {
                return Pair(false, null)
            }

            val result = PollingRepository.poll(lastPolledDate, current, source)

            // Widgets and bus listeners are notified only for non-empty results, on the caller's
            // thread rather than via withMain.
            if (result != null && !result.isEmpty) {
                ReflogApp.getInstance().refreshAppWidgets()
                ResultBus.getFirstInstance().post("polling_result", ResultBusEvents.wrap(result))
            }

            return Pair(true, result)
        }
    }

    private val pollRunnable = Runnable {
        runScheduledPoll(this@UpdatesPoll)
    }
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the first
     * getInstance() must run on a Looper thread; posts from coroutines are delivered back on that
     * thread.
     */
    private val handler = Handler()
    /**
     * Backoff factor applied in scheduleNextPoll; it is multiplied by 1.2 after each empty
     * scheduled result and reset to 1 by start() or by any non-empty scheduled result.
     */
    private var multiplier = 1f
    private var polling = false

    /**
     * The threshold is the minimum gap before a poll is sent and the interval is the base delay
     * between scheduled runs; the FASTER_POLLING flag selects the second pair and is re-read on
     * every call.
     */
    private val normalThresholdSeconds = 45
    private val normalIntervalMillis = 90L * 1000
    private val fasterThresholdSeconds = 30
    private val fasterIntervalMillis = 60L * 1000

    private fun getIntervalMillis(): Long {
        return if (isFasterPollingEnabled()) {
            fasterIntervalMillis
        } else {
            normalIntervalMillis
        }
    }

    private fun getThresholdSeconds(): Int {
        return if (isFasterPollingEnabled()) {
            fasterThresholdSeconds
        } else {
            normalThresholdSeconds
        }
    }

    private fun increaseMultiplier() {
        /*
          1.0 --> 1.2 --> 1.44 --> 1.73 --> 2.07 --> 2.49 --> 2.99 --> 3.58 --> 4.3 --> 5.16 (approx)
         */
        multiplier *= 1.2f
    }

    private fun requestPolling(lastPolledDate: Double, current: Double): PollingResult? {
        return PollingRepository.poll(lastPolledDate, current, "App-Poll")
    }

    /**
     * Only runs from pollRunnable pass true, so only they change the multiplier and reschedule;
     * the immediate poll in start() therefore does not start a second chain.
     */
    private fun performPoll(isScheduledPoll: Boolean) {
        if (SessionManager.getInstance().getUser() == null) {
            e { notLoggedInMessage() }
            stop()
            return
        }

        // GlobalScope is not tied to stop(), so a poll already in flight still completes and posts
        // its result after stopping.
        GlobalScope.launch {

            var lastPolledDate = PreferencesSyncLogger.instance.getDouble("sync_poll_called")
            if (lastPolledDate == 0.0) {
                // defaults to one hour ago when no poll has been recorded
                lastPolledDate = ZonedDateTime.now().minusHours(1).toEpochMilli()
            }

            val currentDate = ZonedDateTime.now()

            val current = currentDate.toEpochMilli()
            val minWaitSeconds = getThresholdSeconds()

            if (current - lastPolledDate < minWaitSeconds) {
                // less than threshold, skip successive calls
                d { skipMessage(lastPolledDate, current, minWaitSeconds) }
                // A skipped scheduled run still reschedules at the current multiplier; without
                // this the chain would end.
                if (isScheduledPoll) {
                    scheduleNextPoll()
                }
                return@launch
            }

            val result = requestPolling(lastPolledDate, current)

            if (isScheduledPoll) {
                // Null and empty results both count as empty for backoff.
                if (result == null || result.isEmpty) {
                    increaseMultiplier()
                    d { emptyResponseMessage(this@UpdatesPoll) }
                } else {
                    multiplier = 1f
                }

                scheduleNextPoll()
            }

            // Any non-null result, even an empty one, is posted on the main thread; widgets
            // refresh only when it has content.
            if (result != null) {
                withMain {
                    if (!result.isEmpty) {
                        ReflogApp.getInstance().refreshAppWidgets()
                    }
                    ResultBus.getFirstInstance().post("polling_result", ResultBusEvents.wrap(result))
                }
            }
        }
    }

    private fun scheduleNextPoll() {
        // Example: normal interval 90,000 ms × 1.44 after two empty polls gives 129,600 ms, which
        // nextCallMessage logs as 129 seconds from now.
        val scheduleThreshold = getIntervalMillis() * multiplier
        d { nextCallMessage(scheduleThreshold) }
        // Removing first keeps at most one runnable pending even when start() and a finishing
        // coroutine both schedule.
        handler.removeCallbacks(pollRunnable)
        handler.postDelayed(pollRunnable, scheduleThreshold.toLong())
    }

    private fun isFasterPollingEnabled(): Boolean {
        return ExperimentManager.instance.isFeatureEnabled(FeatureFlag.FASTER_POLLING)
    }

    /**
     * stop() first drops any pending run, then the first scheduled run is posted before
     * performPoll(false) polls immediately.
     */
    fun start() {
        stop()
        polling = true
        multiplier = 1f

        scheduleNextPoll()

        performPoll(false)
    }

    /**
     * Clearing polling makes a runnable that is already queued or re-posted later return without
     * polling; removeCallbacks drops the pending one.
     */
    fun stop() {
        polling = false
        handler.removeCallbacks(pollRunnable)
    }
}
