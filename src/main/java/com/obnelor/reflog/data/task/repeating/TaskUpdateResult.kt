/*
 * Holds an outcome flag and a count, which defaults to zero.
 */
package com.obnelor.reflog.data.task.repeating

data class TaskUpdateResult(val success: Boolean, val count: Int = 0)
