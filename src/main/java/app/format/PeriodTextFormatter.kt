/*
 * Builds localized period text: each method renders the Period with toText, then inserts it into a
 * string resource template.
 */
package app.format

import android.content.Context
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.utils.toText
import java.time.Period

object PeriodTextFormatter {

    fun formatPeriodLabel(context: Context, period: Period): String {
        val periodText = period.toText(context)
        return context.getString(StringRes.label_from_period, periodText)
    }

    /**
     * Differs from formatPeriodLabel only in the resource template used.
     */
    fun formatPeriodSummary(context: Context, period: Period): String {
        val periodText = period.toText(context)
        return context.getString(StringRes.label_for_period, periodText)
    }
}
