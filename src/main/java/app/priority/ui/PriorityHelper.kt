/*
 * Maps a Priority to the colours, icons, labels and indicator states used by the picker, label and
 * badge code. colorFor and colorForTheme share one colour table. They differ only in where the
 * dark flag and the unset colour come from.
 */
package app.priority.ui

import android.content.Context
import android.widget.TextView
import androidx.annotation.ColorInt
import app.badge.display.WarnState
import app.reminders.priority.toStringRes
import app.theme.ThemeResources as ThemeColors
import app.theme2.isDarkThemeActive
import app.ui.resolveThemeAttr
import app.ui.setDrawableTint
import app.ui.setVisible
import com.obnelor.reflog.ColorRes
import com.obnelor.reflog.ColorRes2
import com.obnelor.reflog.IconRes
import androidx.core.content.ContextCompat as ContextColors
import priority.Priority

@ColorInt
fun Priority.colorFor(context: Context): Int {
    // URGENT, HIGH and MEDIUM have light and dark variants, while LOW uses one colour in both
    // themes.
    val isDark = context.isDarkThemeActive
    return when (this) {
        Priority.URGENT -> ContextColors.getColor(context, if (isDark) ColorRes2.priority_urgent_dark else ColorRes2.priority_urgent_light)
        Priority.HIGH -> ContextColors.getColor(context, if (isDark) ColorRes2.priority_high_dark else ColorRes2.priority_high_light)
        Priority.MEDIUM -> ContextColors.getColor(context, if (isDark) ColorRes2.priority_medium_dark else ColorRes2.priority_medium_light)
        Priority.LOW -> ContextColors.getColor(context, ColorRes2.priority_low)
        Priority.UNPRIORITZED -> context.resolveThemeAttr(ColorRes.priority_unset_color)
    }
}

fun Priority.getBadgeStyle(): Int {
    return when(this) {
        Priority.UNPRIORITZED -> IconRes.ic_priority_none
        else -> IconRes.ic_priority
    }
}

val Priority.isHighOrAbove: Boolean
    get() {
        // Compares raw values, so this is true for HIGH and for any priority with a larger value.
        return this.value >= Priority.HIGH.value
    }

fun TextView.bindPriority(priority: Priority) {
    // The text is cleared so that only the tinted icon shows, and an unprioritized value hides the
    // view entirely.
    this.text = ""
    val context = this.context

    this.setDrawableTint(priority.colorFor(context))
    this.setVisible(priority != Priority.UNPRIORITZED)
}

fun Priority.toWarnState(context: Context): WarnState {
    // The empty but non-null text makes WarnIndicators show an icon-only indicator, flagged as a
    // warning for HIGH and above.
    return WarnState(
            text = "",
            warn = isHighOrAbove,
            color = colorFor(context)
    )
}

fun Priority.getLabel(context: Context): String {
    return context.getString(this.toStringRes())
}

fun Priority.getPriorityPair(): Pair<String?, Boolean> {
    // Null text for an unprioritized value makes WarnIndicators hide the indicator. Other
    // priorities show with empty text, and warn is always false here.
    return when(this) {
        Priority.UNPRIORITZED -> null to false
        else -> "" to false
    }
}

@ColorInt
fun Priority.colorForTheme(context: Context, theme: ThemeColors): Int {
    // The dark flag comes from the supplied theme rather than from the context.
    val dark = theme.isDarkTheme
    return when (this) {
        Priority.URGENT -> ContextColors.getColor(context, if (dark) ColorRes2.priority_urgent_dark else ColorRes2.priority_urgent_light)
        Priority.HIGH -> ContextColors.getColor(context, if (dark) ColorRes2.priority_high_dark else ColorRes2.priority_high_light)
        Priority.MEDIUM -> ContextColors.getColor(context, if (dark) ColorRes2.priority_medium_dark else ColorRes2.priority_medium_light)
        Priority.LOW -> ContextColors.getColor(context, ColorRes2.priority_low)
        Priority.UNPRIORITZED -> theme.unprioritizedColor()
    }
}

/** Object form of [colorFor], as the time block colours call it. */
object PriorityHelper {
    @ColorInt
    fun colorFor(priority: Priority, context: Context): Int = priority.colorFor(context)
}
