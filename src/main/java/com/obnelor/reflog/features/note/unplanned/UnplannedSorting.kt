/*
 * Orders notes for the unplanned lists and labels the sort choices. MANUAL uses the manual order,
 * every other mode goes through its database sort id, and stored integer codes map back to modes.
 */
package com.obnelor.reflog.features.note.unplanned

import android.content.Context
import app.mapping.sortModeFromDb
import app.tasks.Note2
import app.sorting.sortByManualOrder
import app.sorting.sortBySortMode
import java.util.Locale

fun List<Note2>.sortTasks(sortMode: UnplannedSortOrder, locale: Locale): List<Note2> {
    return when (sortMode) {
        UnplannedSortOrder.MANUAL -> this.sortByManualOrder()
        else -> this.sortBySortMode(sortModeFromDb(sortMode.sortId), locale)
    }
}

internal fun UnplannedSortOrder.getSortModeLabel(context: Context): String {
    // A descRes of 0 means there is no description, so only the title is shown. Otherwise the
    // result is the title, two spaces and the description in parentheses, as in "Title  (Desc)".
    if (this.descRes == 0) {
        return context.getString(this.titleRes)
    }
    return context.getString(this.titleRes) + "  (" + context.getString(this.descRes) + ")"
}

// Code 4 is not mapped and falls back to the default order.
fun sortModeFromCode(code: Int): UnplannedSortOrder {
    return when (code) {
        0 -> UnplannedSortOrder.CREATED_DESC
        1 -> UnplannedSortOrder.CREATED_ASC
        2 -> UnplannedSortOrder.PRIORITY_DESC
        3 -> UnplannedSortOrder.PRIORITY_ASC
        5 -> UnplannedSortOrder.ALPHABET_ASC
        6 -> UnplannedSortOrder.ALPHABET_DESC
        7 -> UnplannedSortOrder.DUE_DATE_ASC
        8 -> UnplannedSortOrder.DUE_DATE_DESC
        9 -> UnplannedSortOrder.MANUAL
        else -> UnplannedSortOrder.CREATED_DESC
    }
}

/**
 * The sorting above under the name the widget repository and the unplanned view model call it by.
 */
object UnplannedSorting {
    /**
     * The full package path is needed, since an unqualified call here would resolve to this member
     * and recurse.
     */
    fun sortModeFromCode(code: Int): UnplannedSortOrder = com.obnelor.reflog.features.note.unplanned.sortModeFromCode(code)

    fun sortTasks(tasks: List<Note2>, sortMode: UnplannedSortOrder, locale: Locale): List<Note2> = tasks.sortTasks(sortMode, locale)
}
