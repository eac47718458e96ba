/*
 * Produces the subtitle text for any timeline item shown in the widget. format dispatches on the
 * item's type. Meta items, and scheduled items after conversion to meta, get a subtitle built from
 * category, extra text and tag, joined by a separator. Events, entries and tasks supply their own
 * subtitle. Every other kind gets an empty string, which the holders treat as a signal to hide the
 * subtitle view.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import theme.AppTheme
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.features.timeline.TimelinePreferences
import colors.ItemColorProvider
import utils.SeparatedTextBuilder

object TimelineSubtitleFormatter {

    private fun buildSubtitle(item: TimelineItem.TimelineMetaItem, context: Context, theme: AppTheme): CharSequence {
        // Parts are appended in a fixed order: category, then extra text, then tag; a null or
        // blank category or extra text is skipped.
        val subTitle = SeparatedTextBuilder(" \u2022 ")
        if (!item.category().isNullOrBlank()) {
            subTitle.append(item.category() ?: "")
        }

        val extra = item.extraText().value
        if (!extra.isNullOrBlank()) {
            subTitle.append(extra)
        }

        val tag = item.tag()
        if (tag != null) {
            val color = ItemColorProvider.resolveColor(tag)
            // If no color can be resolved, the tag name is appended as plain text, without the
            // dot.
            if (color != null) {
                // Colored dot in front of the tag name
                val dotString = SpannableString("\u2b24 ${tag.name()}")
                // Both spans cover only index 0 to 1, the dot character, so the tag name keeps its
                // normal color and size while the dot is colored and enlarged 1.4 times.
                dotString.setSpan(ForegroundColorSpan(color), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                dotString.setSpan(RelativeSizeSpan(1.4f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                subTitle.append(dotString)
            } else {
                subTitle.append(tag.name())
            }
        }

        return subTitle.build()
    }

    fun format(appContext: Context, item: TimelineItem, theme: AppTheme): CharSequence {
        return when (item) {
            is TimelineItem.TimelineMetaItem -> {
                buildSubtitle(item, appContext, theme)
            }
            is TimelineItem.TimelineScheduledItem -> {
                buildSubtitle(TimelinePreferences.toMetaItem(item), appContext, theme)
            }
            is TimelineItem.TimelineEventItem -> item.subtitle()
            is TimelineItem.TimelineEntryItem -> item.subtitle()
            is TimelineItem.TimelineTaskItem -> item.subtitle()
            is TimelineItem.TimelineTitleItem -> ""
            is TimelineItem.TimelineSpacerItem -> ""
            is TimelineItem.TimelineProgressItem -> ""
            is TimelineItem.TimelineTextItem -> ""
            is TimelineItem.TimelineTaskRowItem -> ""
            is TimelineItem.TimelineSimpleItem -> ""
            is TimelineItem.TimelineBannerItem -> ""
            is TimelineItem.TimelineSectionItem -> ""
            is TimelineItem.TimelineFooterItem -> ""
            is TimelineItem.TimelineEmptyItem -> ""
            is TimelineItem.TimelineBlankItem -> ""
        }
    }
}
