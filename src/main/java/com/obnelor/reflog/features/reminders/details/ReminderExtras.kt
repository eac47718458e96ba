/*
 * Optional route extras holding a nullable title and a backToList flag that defaults to false.
 */
package com.obnelor.reflog.features.reminders.details

data class ReminderExtras(val title: String? = null, val backToList: Boolean = false)
