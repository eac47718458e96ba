/*
 * Renders a task row in the widget list. It reuses TagItemViewHolder's scaling and layout hook but
 * replaces its buildViews. The parent receives the task converted to a display item, while
 * buildViews works on the raw task entry. That covers shared binding, a subtitle from
 * TimelineItemFormatter and a status icon chosen from the task's source. There are two click
 * targets: the row opens the note, and the icon changes its status.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import app.theme.ThemeResources
import com.obnelor.reflog.R
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.features.timeline.TimelineEntry
import com.obnelor.reflog.features.timeline.toDisplayItem
import intents.BroadcastIntents as IntentFactory
import app.tagcolors.TagColorStyler as TagColorHelper
import app.notes.mapping.nextStatus
import app.notes.query.toColorRes as statusIcon

class NoteViewHolder(
    private val context: Context,
    private val theme: ThemeResources,
    private val tagColorHelper: TagColorHelper,
    private val item: TimelineEntry.TaskEntry
) : TagItemViewHolder(context, theme, tagColorHelper, item.toDisplayItem()) {

    override fun buildViews(): RemoteViews {
        val views = createRemoteViews()

        AppWidgetRenderer.bindItem(
            item,
            views,
            context,
            theme,
            tagColorHelper
        )

        val title =
            TimelineItemFormatter.format(
                context,
                item,
                theme
            )

        // GONE removes the subtitle from layout, so a blank formatted subtitle takes no row
        // height.
        views.setViewVisibility(ViewIds.itemSubtitle, if (title.isBlank()) View.GONE else View.VISIBLE)
        views.setTextViewText(ViewIds.itemSubtitle, title)
        views.setOnClickFillInIntent(ViewIds.itemContainer, IntentFactory.openNoteIntent(item.noteId))

        val buttonColor = AppWidgetRenderer.itemColorOf(
            item,
            context,
            theme
        )

        views.setImageViewResource(ViewIds.itemIcon, item.timelineSource.statusIcon())
        views.setInt(ViewIds.itemIcon, "setColorFilter", buttonColor)

        // The next status is computed while the row is built, so the broadcast carries the
        // transition from the state shown on screen; the literal "widget" goes in as the third
        // argument.
        val nextTaskStatus = item.timelineSource.nextStatus()
        views.setOnClickFillInIntent(ViewIds.itemIcon, IntentFactory.markNoteDoneIntent(item.noteId, nextTaskStatus, "widget"))

        return views
    }

    /**
     * Swaps the parent's layout for the task layout; buildViews above writes itemSubtitle,
     * itemIcon and itemContainer into it.
     */
    override fun createRemoteViews(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_task_item)
    }
}
