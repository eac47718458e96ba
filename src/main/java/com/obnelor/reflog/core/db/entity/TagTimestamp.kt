/*
 * Holds one tag id paired with a timestamp under an integer id.
 */
package com.obnelor.reflog.core.db.entity

data class TagTimestamp(
        val id: Int,
        val tagId: String,
        val timestamp: Long)
