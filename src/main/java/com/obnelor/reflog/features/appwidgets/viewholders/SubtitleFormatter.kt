/*
 * Produces the subtitle text for a widget row according to item type. Note entries, and tasks
 * after conversion to note entries, get their timestamp, progress and list name joined with a
 * bullet separator. A few other types return their own text, and every remaining type returns an
 * empty string, which the row holders treat as blank and hide.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import com.obnelor.reflog.features.timeline.TimelineEntryMapper
import com.obnelor.reflog.features.timeline.TimelineItem
import app.mapping.IdParsing
import app.ui.SpanJoiner
import app.theme2.ThemeColors

object SubtitleFormatter {

    private fun buildSubtitle(item: TimelineItem.NoteEntry, context: Context, themex: ThemeColors): CharSequence {
        val joiner = SpanJoiner(" \u2022 ")
        // Null or blank parts are skipped, so they add nothing to the joiner.
        item.metaTimestamp?.let {
            if (!it.isBlank()) {
                joiner.append(it)
            }
        }

        item.metaProgress.value?.let {
            if (!it.isBlank()) {
                joiner.append(it)
            }
        }

        if (item.listName != null) {
            // When a color can be parsed from the list, the name gets a colored dot prefix;
            // otherwise the plain name is used.
            val color = IdParsing.parseColor(item.listName)
            if (color != null) {
                // Enlarged colored dot in front of the list name
                val span = SpannableString("\u2B24 ${item.listName.name}")
                // Spans cover index 0 to 1, the dot character only, so the name keeps its normal
                // size and color.
                span.setSpan(ForegroundColorSpan(color), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // 1.4 scales the dot to 140 percent of the surrounding text size.
                span.setSpan(RelativeSizeSpan(1.4f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                joiner.append(span)
            } else {
                joiner.append(item.listName.name)
            }
        }

        return joiner.result
    }

    fun formatSubtitle(appContext: Context, item: TimelineItem, theme: ThemeColors): CharSequence {
        return when (item) {
            is TimelineItem.NoteEntry -> buildSubtitle(item, appContext, theme)
            is TimelineItem.IconTimelineItem -> item.text
            is TimelineItem.DatedTimelineItem -> item.text
            is TimelineItem.TaskEntry -> {
                buildSubtitle(TimelineEntryMapper.toNoteEntry(item), appContext, theme)
            }
            is TimelineItem.PendingTimelineItem -> item.text
            is TimelineItem.DateItem -> ""
            is TimelineItem.EmptyStateItem -> ""
            is TimelineItem.OnboardingEmptyStateItem -> ""
            is TimelineItem.DateTimelineItem -> ""
            is TimelineItem.ChecklistItemEntry -> ""
            is TimelineItem.TodayCardsTimelineItem -> ""
            is TimelineItem.AddTaskTimelineItem -> ""
            is TimelineItem.ErrorItem -> ""
            is TimelineItem.GhostEventEntry -> ""
            is TimelineItem.GhostTaskEntry -> ""
        }
    }
}
