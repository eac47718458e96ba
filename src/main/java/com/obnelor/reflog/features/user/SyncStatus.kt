package com.obnelor.reflog.features.user

/**
 * The row of the user and settings pages that offers to register so that the data syncs; it is
 * shown while there is no account.
 */
object SyncStatus
