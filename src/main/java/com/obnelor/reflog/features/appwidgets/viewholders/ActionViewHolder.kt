/*
 * Builds one widget row for a reminder entry from the widget_reminder_item layout. Each buildViews
 * call creates a fresh RemoteViews and lets AppWidgetRenderer bind the shared item fields. It then
 * tints the icon with the theme title color and attaches a fill-in intent that opens the reminder
 * by its id. applyScale hands text sizing to the same renderer.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.widget.RemoteViews
import app.theme.FontScale
import app.theme.ThemeResources
import com.obnelor.reflog.R
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.features.timeline.TimelineEntry
import intents.BroadcastIntents as IntentFactory
import app.tagcolors.TagColorStyler as TagColorHelper

class ActionViewHolder(
    private val context: Context,
    private val theme: ThemeResources,
    private val tagColorHelper: TagColorHelper,
    private val item: TimelineEntry.ReminderEntry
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

        views.setInt(ViewIds.itemIcon, "setColorFilter", theme.titleColor)
        // The fill-in intent only takes effect when the hosting collection view has a
        // pending-intent template set.
        views.setOnClickFillInIntent(ViewIds.itemContainer, IntentFactory.openReminderIntent(item.reminderId))

        return views
    }

    fun createRemoteViews(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_reminder_item)
    }
}
