/*
 * Defines one public and two file-private string constants for tags sync.
 */
package com.obnelor.reflog.core.networking.repository

const val TAGS_SYNCED = "tags_synced"

private const val SYNC_TAGS_PUSHED = "tags_pushed"
private const val SYNC_TAGS_PULLED = "tags_pulled"
