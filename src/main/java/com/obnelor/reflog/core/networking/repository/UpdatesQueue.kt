/*
 * Pushes pending local changes on a timer. After start it waits ten seconds, runs flushAll on a
 * GlobalScope coroutine, then reposts flushRunnable on one Handler every two minutes. pause brings
 * the next flush forward to ten seconds and makes it the last one. The companion exposes one
 * lazily created instance.
 */
package com.obnelor.reflog.core.networking.repository

import android.os.Handler
import com.obnelor.reflog.utils.d
import com.obnelor.reflog.utils.e
import com.obnelor.reflog.utils.withMain
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.time.ZonedDateTime
import session.SessionManager

class UpdatesQueue {

    /**
     * Checked by flushRunnable and by both schedulers; while false, nothing is posted or run from
     * the timer.
     */
    private var enabled = false

    /**
     * 2 * 60 * 1000 = 120000 ms between regular flushes; the short delay is 10000 ms.
     */
    private val longDelayMs = 2 * 60 * 1000L
    private val shortDelayMs = 10 * 1000L

    private var paused: Boolean = false

    private val flushRunnable: Runnable = Runnable {
        if (!enabled) return@Runnable

        flushNow()
    }

    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * the queue.
     */
    private val handler: Handler = Handler()

    /**
     * Calling stop first drops any pending runnable and clears pause, so a restart never leaves
     * two timers.
     */
    fun start() {
        stop()
        enabled = true
        paused = false

        rescheduleShortDelay()
    }

    fun stop() {
        paused = false
        enabled = false
        handler.removeCallbacks(flushRunnable)
    }

    /**
     * While the queue is disabled this posts nothing, but paused stays true until start or stop
     * resets it.
     */
    fun pause() {
        paused = true
        rescheduleShortDelay()
    }

    /**
     * Without a logged-in user, the queue shuts itself down instead of flushing.
     */
    fun flushNow() {
        if (SessionManager.getInstance().getUser() == null) {
            e {
                "flush called, but user is not logged in."
            }
            stop()
            return
        }

        GlobalScope.launch {
            flush()
        }
    }

    private suspend fun flush() {
        d {
            "flushAllInternal"
        }

        flushAll()

        withMain {
            // A pause requested during the flush stops the queue instead of scheduling the next run
            if (paused) {
                stop()
                return@withMain
            }
            scheduleNext()

        }
    }

    private fun scheduleNext() {
        if (!enabled) return

        d {
            "next call - ${ZonedDateTime.now().plusSeconds(longDelayMs / 1000)}"
        }

        // Removing before posting keeps at most one flush pending.
        handler.removeCallbacks(flushRunnable)
        handler.postDelayed(flushRunnable, longDelayMs)
    }

    private fun rescheduleShortDelay() {
        if (!enabled) return

        handler.removeCallbacks(flushRunnable)
        d {
            "next call - ${ZonedDateTime.now().plusSeconds(shortDelayMs / 1000)}"
        }
        handler.postDelayed(flushRunnable, shortDelayMs)
    }


    companion object {
        private val instance = lazy {
            UpdatesQueue()
        }

        /**
         * Runs the steps one after another in this order, with tags synced before lists, board,
         * reminders, bookmarks, notes and repeating tasks.
         */
        suspend fun flushAll() {
            val tags = NetworkSyncTags.instance
            val lists = SyncChecklists.instance
            val notes = NetworkSyncNotes.instance
            val board = NetworkSyncBoard.instance
            val bookmarks = NetworkSyncBookmarks.getInstance()
            val reminders = NetworkSyncReminders.getInstance()
            val repeatingTasks = NetworkSyncRepeatingTasks.getInstance()

            tags.syncPending()
            d { "flushAll called" }
            lists.syncAll()
            board.syncBoardLists()
            reminders.sync()
            bookmarks.sync()
            notes.pushAll()
            repeatingTasks.pushOfflineRepeatingTasks()
            repeatingTasks.pushUpdatedRepeatingTasks()
        }

        fun getInstance() = instance.value

        /**
         * Checks the lazy first, so it returns null rather than creating a queue as a side effect.
         */
        fun getInstanceIfCreated(): UpdatesQueue? {
            if (instance.isInitialized()) {
                return getInstance()
            }
            return null
        }
    }
}
