/*
 * Plain value holder for one note's id, type, status, priority and start date; it carries no Room
 * annotations.
 */
package com.obnelor.reflog.core.db.entity

data class NoteIndicator(
        val id: String,
        val type: Int,
        val status: Int,
        val priority: Int,
        val startDate: Long)
