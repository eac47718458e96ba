/*
 * Sorting helpers for note lists. sortTasks uses manual order or converts the mode's value through
 * sortModeFromDb, getSortLabel builds a display label, and sortModeFromIndex maps a stored index
 * back to a SortOrder.
 */
package com.obnelor.reflog.features.note.unplanned

import android.content.Context
import app.mapping.sortModeFromDb
import app.sorting.sortByManualOrder
import app.sorting.sortBySortMode
import app.tasks.Note2
import java.util.Locale

fun List<Note2>.sortTasks(sortMode: SortOrder, locale: Locale): List<Note2> {
    return when (sortMode) {
        SortOrder.MANUAL -> this.sortByManualOrder()

        else -> this.sortBySortMode(
                sortMode = sortModeFromDb(sortMode.value),
                locale = locale)
    }
}

fun SortOrder.getSortLabel(context: Context): String {
    // A descRes of 0 means there is no description, so only the label is shown; otherwise the
    // description follows after two spaces, in parentheses.
    return if (descRes == 0) {
        context.getString(labelRes)
    } else {
        "${context.getString(labelRes)}  (${context.getString(descRes)})"
    }
}

fun sortModeFromIndex(index: Int): SortOrder {
    // Any index below 0 or above 9 also gives CREATED_DESC, so index 0 and an unknown index give
    // the same result.
    return when (index) {
        0 -> SortOrder.CREATED_DESC
        1 -> SortOrder.CREATED_ASC
        2 -> SortOrder.PRIORITY_DESC
        3 -> SortOrder.PRIORITY_ASC
        // index 4 has no mode of its own and falls back to the default
        5 -> SortOrder.ALPHABET_ASC
        6 -> SortOrder.ALPHABET_DESC
        7 -> SortOrder.DUE_DATE_ASC
        8 -> SortOrder.DUE_DATE_DESC
        9 -> SortOrder.MANUAL

        else -> SortOrder.CREATED_DESC
    }
}
