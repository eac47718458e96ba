/*
 * Formats sort modes for display and decodes stored integers back into SortMode values.
 */
package app.mapping

import android.content.Context
import app.sorting.SortMode
import com.obnelor.reflog.utils.crashOrDefault

fun SortMode.getSortModeText(context: Context): String {
    val detail = getSortDetailRes()
    // Example: MANUAL has detail 0, so only its label is shown; the other modes append their
    // detail in parentheses after two spaces.
    return if (detail == 0) {
        context.getString(getSortLabelRes())
    } else {
        context.getString(getSortLabelRes()) + "  (${context.getString(detail)})"
    }
}

fun sortModeFromDb(value: Int): SortMode {
    // Unknown codes go to crashOrDefault, with CREATED_ASC as the default and a message naming the
    // value.
    return when (value) {
        0 -> SortMode.CREATED_DESC
        1 -> SortMode.CREATED_ASC
        2 -> SortMode.PRIORITY_DESC
        3 -> SortMode.PRIORITY_ASC
        4 -> SortMode.MANUAL
        5 -> SortMode.ALPHABET_ASC
        6 -> SortMode.ALPHABET_DESC
        7 -> SortMode.DUE_DATE_ASC
        8 -> SortMode.DUE_DATE_DESC
        else -> crashOrDefault(SortMode.CREATED_ASC) { "Invalid sort mode from db: $value" }
    }
}
