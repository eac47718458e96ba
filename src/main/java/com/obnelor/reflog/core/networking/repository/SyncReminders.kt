/*
 * Defines a public and a file-private string constant for reminders sync.
 */
package com.obnelor.reflog.core.networking.repository

const val REMINDERS_SYNCED = "reminders_synced"

private const val SYNC_REMINDERS_PULLED = "reminders_pulled"
