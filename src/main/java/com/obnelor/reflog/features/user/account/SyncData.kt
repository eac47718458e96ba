/*
 * Last fetch time, which may be null, and the number of unsynced items.
 */
package com.obnelor.reflog.features.user.account

import java.time.ZonedDateTime

data class SyncData(val lastFetched: ZonedDateTime?, val unsyncedCount: Int)
