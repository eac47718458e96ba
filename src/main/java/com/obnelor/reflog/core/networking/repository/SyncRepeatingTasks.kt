/*
 * Defines a public and a file-private string constant for repeating tasks sync.
 */
package com.obnelor.reflog.core.networking.repository

const val REPEATING_TASKS_SYNCED = "repeating_tasks_synced"

private const val SYNC_REPEATING_TASKS_PULLED = "repeating_tasks_pulled"
