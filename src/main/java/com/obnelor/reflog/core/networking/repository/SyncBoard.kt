/*
 * Defines a public and a file-private string constant for board list sync.
 */
package com.obnelor.reflog.core.networking.repository

const val BOARD_LIST_SYNCED = "board_list_synced"



private const val SYNC_BOARD_LISTS_PULLED = "board_lists_pulled"
