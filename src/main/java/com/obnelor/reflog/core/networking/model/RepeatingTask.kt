/*
 * Counts a repeating-task response as empty when it is null or has no tasks, tags or deleted ids.
 */
@file:JvmName("RepeatingTaskKt")

package com.obnelor.reflog.core.networking.model

fun GetRepeatingTaskResponse?.isEmpty(): Boolean {
    return this == null || (this.tasks.isEmpty() && this.tags.isNullOrEmpty() && this.deletedIds.isNullOrEmpty())
}
