/*
 * Widget row for note entries, also extended by the scheduled row. build gets views from the
 * overridable createViews, applies the binder bindings, shows or hides the subtitle, tints the
 * action button and sets a tap on the row to open the note. Text scaling goes through the binder
 * for the stored note entry.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import app.tagcolors.TagColorStyler
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem
import intents.BroadcastIntents
import app.theme.FontScale
import app.theme2.ThemeColors

open class TimelineItemViewHolder(
    private val appContext: Context,
    private val theme: ThemeColors,
    private val tagColorHelper: TagColorStyler,
    private val item: TimelineItem.NoteEntry
) : AppWidgetViewHolder(appContext, theme) {

    override fun applyScale(views: RemoteViews, scale: FontScale) {
        TimelineWidgetBinder.bindTextSizes(item, views, theme, scale)
    }

    override fun build(): RemoteViews {
        val views: RemoteViews = createViews()
        TimelineWidgetBinder.bindItem(item, views, appContext, theme, tagColorHelper)
        val subtitleText = SubtitleFormatter.formatSubtitle(appContext, item, theme)
        views.setViewVisibility(R.id.subtitle_text, if (subtitleText.isBlank()) View.GONE else View.VISIBLE)
        views.setTextViewText(R.id.subtitle_text, subtitleText)
        // The tint comes from the binder for this item, not from the theme default.
        val backgroundColor = TimelineWidgetBinder.getBackgroundColor(item, appContext, theme)
        views.setInt(R.id.action_button, "setColorFilter", backgroundColor)

        views.setOnClickFillInIntent(R.id.container, BroadcastIntents.openNoteIntent(item.noteId))

        return views
    }

    /**
     * Subclasses override this to swap the layout; ScheduledViewHolder uses it but also replaces
     * build.
     */
    open fun createViews(): RemoteViews {
        return RemoteViews(appContext.packageName, R.layout.timeline_item_unscheduled_widget)
    }
}
