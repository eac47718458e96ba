/*
 * Decides when launch surfaces may appear: the single held campaign and the queued blocks are
 * released only when the session is ready, the owner is in the foreground and nothing has paused
 * it. onOwnerStarted counts sessions, and a start after more than the resume window in the
 * background begins a new one. Each new session clears the claimed surface, recomputes
 * resumedQuickly, runs the listeners and schedules a readiness check after pollDelayMillis. Time
 * and scheduling come in through the constructor and default to elapsed realtime and posts on the
 * main looper.
 */
package com.obnelor.reflog.core.launch

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.obnelor.reflog.utils.d
import surfaces.FaqSection
import java.lang.ref.WeakReference
import kotlin.math.abs

// cancels a check handed to the scheduler
typealias Cancellation = () -> Unit

/**
 * Holds back launch surfaces (the in-app message and queued blocks) until the current session
 * is ready, and tracks sessions across the owner being stopped and started again.
 *
 * Whatever is pending is released once [canShow] holds.
 */
class LaunchArbiter(
    private val now: () -> Long = { SystemClock.elapsedRealtime() },
    private val pollDelayMillis: Long = POLL_DELAY_MS,
    private val schedule: (Long, () -> Unit) -> Cancellation = ::postToMain
) {
    // Zero means no owner has started yet, and resume stays idle in that case.
    var sessionCount = 0
        private set

    /**
     * Whether the current session started shortly after a dismissal, or saw a dismissal while
     * it was in the foreground.
     */
    var resumedQuickly = false
        private set
    // Set by markReady and cleared by every new session; canShow combines it with the foreground
    // and pause state.
    private var ready = false
    // Only one campaign is held at a time, and a later requestShow overwrites it.
    private var pendingShow: (() -> Unit)? = null
    private var paused = false
    // Blocks wait here while canShow is false; flushQueue runs them in ascending priority of their
    // surface.
    private var queuedBlocks = mutableListOf<Pair<FaqSection, () -> Unit>>()
    // Non-null while the owner is stopped, holding the time of the stop, which onOwnerStarted
    // compares with the resume window.
    private var backgroundedAt: Long? = null
    // Weak, so the arbiter does not keep a stopped owner alive; only stops from the most recently
    // started owner count.
    private var ownerRef: WeakReference<Any>? = null

    // stamped by markDismissed, read when the next session starts to work out resumedQuickly
    private var lastDismissedAt: Long? = null
    private var resumeWindowMillis: Long = RESUME_WINDOW_MS
    // The surface that holds the screen; null lets any surface be used.
    private var heldSurface: FaqSection? = null
    private val listeners = mutableListOf<() -> Unit>()
    // Cancels the pending readiness check, if there is one.
    private var scheduledCheck: (() -> Unit)? = null

    companion object {
        /**
         * How long the owner may stay in the background and still continue the same session.
         */
        private const val RESUME_WINDOW_MS = 30 * 60 * 1000L

        /**
         * How close to a dismissal a new session has to start to count as a quick resume.
         */
        private const val QUICK_RESUME_MS = 3_000L

        private const val POLL_DELAY_MS = 1_000L
        private val instanceLazy = lazy { LaunchArbiter() }
        /**
         * Shared instance, created on first access.
         */
        val instance: LaunchArbiter get() = instanceLazy.value

        private val mainHandlerLazy = lazy { Handler(Looper.getMainLooper()) }

        /**
         * Wraps the block in a single Runnable so the returned Cancellation removes exactly this
         * post.
         */
        private fun postToMain(delayMillis: Long, block: () -> Unit): Cancellation {
            val runnable = Runnable(block)
            mainHandlerLazy.value.postDelayed(runnable, delayMillis)
            return {
                mainHandlerLazy.value.removeCallbacks(runnable)
            }
        }
    }

    /**
     * Holds everything back until [resume] is called.
     */
    fun pause() {
        paused = true
    }

    /**
     * Lifts [pause] and, inside a foreground session, releases whatever is held or schedules
     * the readiness check again.
     */
    fun resume() {
        if (!paused) {
            return
        }

        paused = false
        // Before the first session, or while backgrounded, nothing is released here;
        // onOwnerStarted picks it up later.
        if (sessionCount == 0 || backgroundedAt != null) {
            return
        }

        if (ready) {
            flushHeldActions()
        } else {
            // not ready yet, so schedule the readiness check again
            rescheduleCheck()
        }
    }

    /**
     * Claims the screen for [surface] unless another surface already holds it; onboarding
     * always takes over.
     */
    fun claimSurface(surface: FaqSection) {
        when {
            // Example: while IN_APP_MESSAGE holds the screen, a claim for any other surface is
            // ignored, but ONBOARDING replaces it.
            heldSurface != null && surface != FaqSection.ONBOARDING -> return
            else -> {}
        }
        heldSurface = surface
    }

    fun canUseSurface(surface: FaqSection): Boolean {
        // True for the holder itself, so the campaign can still show after onMessageViewed claims
        // its surface.
        return heldSurface == null || heldSurface == surface
    }

    fun markReady() {
        // Ignored while paused or backgrounded, because resume or onOwnerStarted schedules the
        // check again.
        if (ready || paused || backgroundedAt != null) return
        ready = true
        flushHeldActions()
    }

    fun markDismissed() {
        // Stamped even when no session is in the foreground, so the next startSession can compare
        // against it.
        lastDismissedAt = now()
        // a dismissal inside a foreground session counts as a quick resume right away
        if (sessionCount > 0 && backgroundedAt == null) {
            resumedQuickly = true
        }
    }

    fun enqueue(surface: FaqSection, block: () -> Unit) {
        when {
            // Runs the block at once when it can show; otherwise it waits for the next flush.
            canShow() -> block()
            else -> queuedBlocks.add(surface to block)
        }
    }

    fun requestShow(show: () -> Unit) {
        when {
            pendingShow != null -> d { "LaunchArbiter: a newer campaign replaced the held one" }
        }
        pendingShow = show
        when {
            canShow() -> showPending()
        }
    }

    fun onOwnerStopped(owner: Any) {
        when {
            // Stops from an owner other than the last one started are ignored, as are stops after
            // that reference has been cleared.
            ownerRef?.get() !== owner -> return
        }
        backgroundedAt = now()
    }

    fun onOwnerStarted(owner: Any) {
        val now = this.now()
        val wasBackgrounded = backgroundedAt
        ownerRef = WeakReference(owner)
        backgroundedAt = null
        when {
            sessionCount <= 0 -> startSession(now)
            // Example: stopped at 1,000 and started 29 minutes later, the session continues; after
            // 31 minutes a new one begins. A start with no recorded stop also continues.
            wasBackgrounded == null || now - wasBackgrounded < resumeWindowMillis -> drainOrSchedule()
            else -> startSession(now)
        }
    }

    /**
     * Registers a callback that runs at the start of every new session.
     */
    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
    }

    private fun rescheduleCheck() {
        // only one check is pending at a time; it marks the session ready unless a newer
        // session started in the meantime
        scheduledCheck?.invoke()
        // Captured so that a check scheduled for an older session does nothing once a newer
        // session has started.
        val scheduledSession = sessionCount
        scheduledCheck = schedule(pollDelayMillis) {
            when {
                sessionCount != scheduledSession -> {}
                else -> markReady()
            }
        }
    }

    private fun canShow(): Boolean {
        return ready && backgroundedAt == null && !paused
    }

    private fun drainOrSchedule() {
        when {
            paused -> return
            ready -> flushHeldActions()
            else -> rescheduleCheck()
        }
    }

    private fun flushHeldActions() {
        showPending()
        flushQueue()
    }

    private fun flushQueue() {
        // sortedBy is stable, so blocks with equal priority keep the order they were enqueued in.
        val blocks = queuedBlocks.sortedBy { it.first.priority }
        // The list is swapped before any block runs, so work enqueued by a block goes into the new
        // list rather than the one being iterated.
        queuedBlocks = mutableListOf()
        blocks.forEach { it.second.invoke() }
    }

    private fun showPending() {
        // the held campaign shows only while the in-app message surface is free or its own
        val show = pendingShow
        when {
            show == null -> return
            // While another surface holds the screen, the campaign stays pending and is tried
            // again at the next flush or requestShow.
            !canUseSurface(FaqSection.IN_APP_MESSAGE) -> return
        }
        pendingShow = null
        claimSurface(FaqSection.IN_APP_MESSAGE)
        show.invoke()
    }

    private fun startSession(now: Long) {
        sessionCount += 1
        // a new session starts with no surface claimed
        heldSurface = null
        ready = false
        // Example: dismissed at 10,000 and a new session at 12,000 gives 2,000, which is below
        // 3,000, so this is true.
        resumedQuickly = lastDismissedAt?.let { abs(now - it) < QUICK_RESUME_MS } ?: false
        // Listeners run from a copy, so a listener that registers another one does not disturb the
        // iteration.
        listeners.toList().forEach { it.invoke() }
        // schedule the readiness check for this session
        rescheduleCheck()
    }
}
