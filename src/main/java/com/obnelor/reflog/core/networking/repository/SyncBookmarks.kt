/*
 * Defines a public and a file-private string constant for bookmarks sync.
 */
package com.obnelor.reflog.core.networking.repository

const val BOOKMARKS_SYNCED = "bookmarks_synced"

private const val SYNC_BOOKMARKS_PULLED = "bookmarks_pulled"
