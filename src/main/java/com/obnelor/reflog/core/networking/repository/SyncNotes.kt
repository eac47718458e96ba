/*
 * Defines public and file-private string constants for notes sync, plus two public integer limits.
 */
package com.obnelor.reflog.core.networking.repository

const val NOTES_SYNCED = "notes_synced"

private const val SYNC_NOTES_PUSHED = "notes_pushed"
private const val SYNC_NOTES_PULLED = "notes_pulled"

const val UPLOAD_FETCH_ITEMS_LIMIT = 100
const val UPLOAD_ITEMS_LIMIT = 50
