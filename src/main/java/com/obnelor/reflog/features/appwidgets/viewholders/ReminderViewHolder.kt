/*
 * Renders a calendar event instance row from widget_event_item. buildViews creates a new
 * RemoteViews and lets AppWidgetRenderer bind the shared fields. It then paints the icon, color
 * bar and title with the event's own color. Finally it attaches an intent that opens the event by
 * item id, event id, actual start time and timeline date.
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

class ReminderViewHolder(
    private val context: Context,
    private val theme: ThemeResources,
    private val tagColorHelper: TagColorHelper,
    private val item: TimelineEntry.EventInstanceEntry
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

        // Without an event color, the icon and bar fall back to the theme title color, but the
        // title falls back to the background color instead.
        val color = item.color ?: theme.titleColor
        views.setInt(ViewIds.itemIcon, "setColorFilter", color)
        views.setInt(ViewIds.colorBar, "setBackgroundColor", color)
        views.setTextColor(ViewIds.taskTitle, item.color ?: theme.backgroundColor)

        views.setOnClickFillInIntent(ViewIds.itemContainer, IntentFactory.openEventIntent(
            item.itemId,
            item.eventId,
            item.actualStartAt,
            item.timelineDate
        ))

        return views
    }

    fun createRemoteViews(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_event_item)
    }
}
