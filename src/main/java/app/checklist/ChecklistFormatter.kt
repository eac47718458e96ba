/*
 * Turns checklist progress and items into display text: a localized progress label or a
 * caller-formatted one, each passed through cleanArabicNumerals, and one line per checklist item.
 */
package app.checklist

import android.content.Context
import app.checklist.ChecklistMetadata as ChecklistProgress
import app.checklist.ChecklistItem2 as DomainChecklistItem
import app.notes.mapping.toSymbol
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.cleanArabicNumerals

fun ChecklistProgress.formatProgressLabel(context: Context): String {
    // Empty when there are no items; the check mark is added only when every item is done, e.g. 3
    // of 3.
    return if (total > 0) {
        val check = if (completed == total) "✓" else ""
        context.getString(R.string.checklist_progress_label, check, completed, total)
            .cleanArabicNumerals()
    } else {
        ""
    }
}

fun formatProgressWith(progress: ChecklistProgress?, placeholder: String): String {
    // The placeholder takes completed then total; null progress or a zero total gives an empty
    // string.
    return if (progress != null && progress.total > 0) {
        String.format(placeholder, progress.completed, progress.total)
            .cleanArabicNumerals()
    } else {
        ""
    }
}

/**
 * Produces "- [symbol] title", with the symbol taken from toSymbol.
 */
fun DomainChecklistItem.formatItemLine(): String {
    return String.format("- [%s] %s", status.toSymbol(), title)
}

/**
 * The checklist texts under the one name the callers use: a progress ratio with the caller's
 * format ("%d/%d" gives "1/3"), and an item as a line of shared text.
 */
object ChecklistFormatter {
    fun formatProgressWith(progress: ChecklistProgress?, placeholder: String): String =
        app.checklist.formatProgressWith(progress, placeholder)

    fun format(progress: ChecklistProgress, ratioFormat: String): String = formatProgressWith(progress, ratioFormat)

    fun format(item: DomainChecklistItem): String = item.formatItemLine()
}
