/*
 * Starts polling sync by having the worker enqueue one one-time request.
 */
package com.obnelor.reflog.core.networking.sync

import android.content.Context

object PollingSyncScheduler {

    fun enqueue(context: Context) {
        PollingSyncWorker.enqueueOneTimeRequest(context)
    }
}
