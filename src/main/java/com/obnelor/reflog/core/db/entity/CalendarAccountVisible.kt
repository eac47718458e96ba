/*
 * Plain pair of an account id and an integer app visibility value, with no Room table annotation.
 */
package com.obnelor.reflog.core.db.entity

data class CalendarAccountVisible(
    val id: Long,
    val appVisible: Int
)
