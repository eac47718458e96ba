/*
 * Produces the subtitle text shown under a widget row. format dispatches on the entry type. Plain
 * entries and task entries, after conversion to a display item, get a built summary. Repeating
 * tasks, event instances and reminders use their own subtitle. Every other type yields an empty
 * string, which the row holders treat as blank and hide.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import app.theme.ThemeResources
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.toDisplayItem
import app.mapping.parseColor as displayColor
import app.ui.SpanJoiner as SpanBuilder

object TimelineItemFormatter {

    fun format(
        context: Context,
        item: TimelineEntry,
        theme: ThemeResources
    ): CharSequence {
        // With no else branch this when must be exhaustive, so a new TimelineEntry subtype needs
        // its own branch here before the code compiles.
        return when (item) {
            is TimelineEntry.Entry -> buildTagSummary(item, context, theme)
            is TimelineEntry.TaskEntry -> buildTagSummary(item.toDisplayItem(), context, theme)
            is TimelineEntry.RepeatingTaskEntry -> item.subtitle
            is TimelineEntry.ChecklistItemEntry -> ""
            is TimelineEntry.EventInstanceEntry -> item.subtitle
            is TimelineEntry.ReminderEntry -> item.subtitle
            is TimelineEntry.EmptyState -> ""
            is TimelineEntry.BasicHeader -> ""
            is TimelineEntry.Date -> ""
            is TimelineEntry.Today -> ""
            is TimelineEntry.CalendarStatus -> ""
            is TimelineEntry.ErrorItem -> ""
            is TimelineEntry.OnboardingEmptyState -> ""
            is TimelineEntry.AddTask -> ""
            is TimelineEntry.HorizonCard -> ""
            is TimelineEntry.GhostTaskEntry -> ""
            is TimelineEntry.GhostEventEntry -> ""
            is TimelineEntry.LockedCalendarSummary -> ""
        }
    }

    /**
     * Appends up to three parts to a SpanBuilder created with " • ", in this order: timestamp,
     * progress text and list name. A missing or blank timestamp or progress is skipped.
     */
    private fun buildTagSummary(item: TimelineEntry.Entry, context: Context, theme: ThemeResources): CharSequence {
        val builder = SpanBuilder(" • ")
        if (!item.metaTimestamp.isNullOrBlank()) {
            builder.append(item.metaTimestamp)
        }

        val metaProgressValue = item.metaProgress.first
        if (!metaProgressValue.isNullOrBlank()) {
            builder.append(metaProgressValue)
        }

        // When the list's color cannot be parsed and displayColor gives null, the list title is
        // appended plainly, without the dot.
        item.listName?.let {
            val color = it.displayColor()

            if (color != null) {
                // Spans from 0 to 1 cover only the dot, so the color and the 1.4x size leave the
                // title in default style; for a list titled Work the text is "⬤ Work" with only
                // the first character tinted and enlarged.
                val t = SpannableString("⬤ ${it.title}")
                t.setSpan(ForegroundColorSpan(color), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                t.setSpan(RelativeSizeSpan(1.4f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(t)
            } else {
                builder.append(it.title)
            }
        }
        return builder.getResult()
    }
}
