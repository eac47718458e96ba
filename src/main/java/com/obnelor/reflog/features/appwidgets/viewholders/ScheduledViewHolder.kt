/*
 * Builds a widget row for a task by reusing the note-row base: the task is converted to a note
 * entry for the parent, then build fills the scheduled layout with binder bindings, a subtitle, a
 * status-colored action button and two click fill-ins. Scaling is inherited, so it runs on the
 * converted entry rather than on the task itself.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import app.tagcolors.TagColorStyler
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntryMapper
import com.obnelor.reflog.features.timeline.TimelineItem
import intents.BroadcastIntents
import app.notes.query.toColorRes
import app.notes.query.toggled
import app.theme2.ThemeColors

class ScheduledViewHolder(
    private val appContext: Context,
    private val theme: ThemeColors,
    private val tagColorHelper: TagColorStyler,
    private val item: TimelineItem.TaskEntry
) : TimelineItemViewHolder(appContext, theme, tagColorHelper, TimelineEntryMapper.toNoteEntry(item)) {

    override fun createViews(): RemoteViews {
        return RemoteViews(appContext.packageName, R.layout.timeline_item_scheduled_widget)
    }

    override fun build(): RemoteViews {
        val views: RemoteViews = createViews()
        TimelineWidgetBinder.bindItem(item, views, appContext, theme, tagColorHelper)

        val subtitleText = SubtitleFormatter.formatSubtitle(appContext, item, theme)
        // A blank subtitle sets the view to GONE so the row keeps no empty space for it.
        views.setViewVisibility(R.id.subtitle_text, if (subtitleText.isBlank()) View.GONE else View.VISIBLE)
        views.setTextViewText(R.id.subtitle_text, subtitleText)

        views.setOnClickFillInIntent(R.id.container, BroadcastIntents.openNoteIntent(item.noteId))

        val backgroundColor = TimelineWidgetBinder.getBackgroundColor(item, appContext, theme)
        views.setImageViewResource(R.id.action_button, item.status.toColorRes())
        // Tints the status icon with the background color the binder derives for this task.
        views.setInt(R.id.action_button, "setColorFilter", backgroundColor)

        // Tapping the button sends the status returned by toggled, with "widget" as the source,
        // rather than the current status.
        views.setOnClickFillInIntent(
            R.id.action_button, BroadcastIntents.markNoteDoneIntent(item.noteId, item.status.toggled(), "widget")
        )

        return views
    }
}
