/*
 * Turns a UnitLabel and a count into display text, choosing a singular, fixed or plural resource
 * by the entity value.
 */
package app.ui.labels

import android.content.Context
import com.obnelor.reflog.utils.cleanArabicNumerals

fun UnitLabel.formatLabel(context: Context, entity: Int, num: Int): String {
    // Zero prefers singularRes, else plural quantity 0 with argument 0; this branch skips
    // cleanArabicNumerals.
    if (entity == 0) {
        return singularRes?.let {
            context.getString(it)
        } ?: context.resources.getQuantityString(pluralRes, 0, 0)
    }
    return if (entity == 1) {
        context.getString(labelRes)
    } else {
        // Entity picks the plural form, num fills it: entity 3, num 3 gives the "other" form with
        // 3.
        context.resources.getQuantityString(pluralRes, entity, num)
    }.cleanArabicNumerals()
}

object LabelFormatter {
    fun formatLabel(label: UnitLabel, context: Context, entity: Int, num: Int): String = label.formatLabel(context, entity, num)
}
