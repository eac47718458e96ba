/*
 * Treats a null reminder response, or one with no reminders, tags or deleted ids, as empty.
 */
@file:JvmName("ReminderKt")

package com.obnelor.reflog.core.networking.model

fun ReminderGetResponse?.isEmpty(): Boolean {
    return this == null || (
                this.reminders.isEmpty() &&
                        (this.tags.isNullOrEmpty()) &&
                        (this.deletedIds.isNullOrEmpty()))
}
