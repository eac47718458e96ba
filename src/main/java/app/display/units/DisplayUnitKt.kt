/*
 * Turns a count into a localized unit label, choosing the string resource by count.
 */
package app.display.units

import android.content.Context
import com.obnelor.reflog.utils.cleanArabicNumerals

fun DisplayUnit.formatLabel(context: Context, number: Int, total: Int): String {
    return when (number) {
        // Zero uses the plural string formatted with 0 unless altRes is set; neither zero branch
        // goes through cleanArabicNumerals.
        0 -> {
            if (altRes == null) {
                context.getString(pluralRes, 0)
            } else {
                context.getString(altRes)
            }
        }

        1 -> {
            context.getString(labelRes).cleanArabicNumerals()
        }

        else -> {
            // The plural string is formatted with total, not number: for number 3 and total 5 it
            // receives 5.
            context.getString(pluralRes, total).cleanArabicNumerals()
        }
    }
}
