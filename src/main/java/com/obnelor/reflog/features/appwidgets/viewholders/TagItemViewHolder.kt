/*
 * Renders a generic timeline entry row and is the open base that NoteViewHolder extends.
 * buildViews gets its RemoteViews through the overridable createRemoteViews and binds shared
 * fields through AppWidgetRenderer. It shows or hides the subtitle built by TimelineItemFormatter.
 * It also tints the icon with the renderer's item color and makes the whole row open the note by
 * its id.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import app.theme.FontScale
import app.theme.ThemeResources
import com.obnelor.reflog.R
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.features.timeline.TimelineEntry
import intents.BroadcastIntents as IntentFactory
import app.tagcolors.TagColorStyler as TagColorHelper

open class TagItemViewHolder(
    private val context: Context,
    private val theme: ThemeResources,
    private val tagColorHelper: TagColorHelper,
    private val item: TimelineEntry.Entry
) : RemoteViewHolder(context, theme) {

    override fun applyScale(views: RemoteViews, scale: FontScale) {
        AppWidgetRenderer.applyTextSizes(
            item,
            views,
            theme,
            scale
        )
    }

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

        // A blank formatted subtitle is set to GONE so it takes no space; otherwise the view is
        // made visible again.
        views.setViewVisibility(ViewIds.itemSubtitle, if (title.isBlank()) View.GONE else View.VISIBLE)
        views.setTextViewText(ViewIds.itemSubtitle, title)
        val buttonColor = AppWidgetRenderer.itemColorOf(
            item,
            context,
            theme
        )

        views.setInt(ViewIds.itemIcon, "setColorFilter", buttonColor)

        views.setOnClickFillInIntent(ViewIds.itemContainer, IntentFactory.openNoteIntent(item.noteId))

        return views
    }

    /**
     * Subclasses override this to change the layout; buildViews writes to itemSubtitle, itemIcon
     * and itemContainer in whatever layout this returns.
     */
    open fun createRemoteViews(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_note_item)
    }
}
