/*
 * Maps each Priority to its label string resource and turns stored integer codes back into
 * Priority values.
 */
package app.priority

import priority.Priority

fun Priority.priorityLabelRes(): Int {
    // The when is an expression with no else branch, so a new Priority constant will not compile
    // until it gets a label here.
    return when (this) {
        Priority.UNPRIORITZED -> com.obnelor.reflog.R.string.priority_unprioritized_label
        Priority.LOW -> com.obnelor.reflog.R.string.priority_low_label
        Priority.MEDIUM -> com.obnelor.reflog.R.string.priority_medium_label
        Priority.HIGH -> com.obnelor.reflog.R.string.priority_high_label
        Priority.URGENT -> com.obnelor.reflog.R.string.priority_urgent_label
    }
}

/**
 * The priority stored under [value] in note.priority; an unknown code reads as UNPRIORITZED.
 */
fun priorityOf(value: Int): Priority = Priority.entries.firstOrNull { it.value == value } ?: Priority.UNPRIORITZED
