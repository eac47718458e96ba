/*
 * Turns a SortMode into display text and maps stored integers back to SortMode values.
 */
package app.mapper

import android.content.Context
import board.SortMode
import com.obnelor.reflog.utils.crashOrDefault

fun SortMode.describeSortMode(context: Context): String {
    val label = directionLabelRes()

    // A zero direction resource, returned only for MANUAL, means the bare label; otherwise the
    // direction follows in parentheses after two spaces.
    return if (label == 0) {
        context.getString(labelRes())
    } else {
        "${context.getString(labelRes())}  (${context.getString(directionLabelRes())})"
    }
}

/**
 * Maps stored values 0 to 8; any other value goes to crashOrDefault with CREATED_ASC as its
 * default.
 */
fun sortModeFromDb(dbValue: Int): SortMode {
    return when (dbValue) {
        0 -> SortMode.CREATED_DESC
        1 -> SortMode.CREATED_ASC
        2 -> SortMode.PRIORITY_DESC
        3 -> SortMode.PRIORITY_ASC
        4 -> SortMode.MANUAL
        5 -> SortMode.ALPHABET_ASC
        6 -> SortMode.ALPHABET_DESC
        7 -> SortMode.DUE_DATE_ASC
        8 -> SortMode.DUE_DATE_DESC
        else -> crashOrDefault(SortMode.CREATED_ASC) { "Invalid sort mode from db: $dbValue" }
    }
}
