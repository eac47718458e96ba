/*
 * Renders an icon timeline item as a widget row, tinted by the item's color where one is set, and
 * opens the event on tap.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.widget.RemoteViews
import app.tagcolors.TagColorStyler
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem
import intents.BroadcastIntents
import app.theme.FontScale
import app.theme2.ThemeColors

class TagViewHolder(
    private val appContext: Context,
    private val theme: ThemeColors,
    private val tagColorHelper: TagColorStyler,
    private val item: TimelineItem.IconTimelineItem
) : AppWidgetViewHolder(appContext, theme) {

    override fun applyScale(views: RemoteViews, scale: FontScale) {
        TimelineWidgetBinder.bindTextSizes(item, views, theme, scale)
    }

    override fun build(): RemoteViews {
        val views: RemoteViews = createViews()
        TimelineWidgetBinder.bindItem(item, views, appContext, theme, tagColorHelper)
        // Falls back to the theme default when the item has no color; for example, a null color
        // tints both the button and the divider with defaultColor.
        val c = item.color ?: theme.defaultColor

        with(views) {
            setInt(R.id.action_button, "setColorFilter", c)
            setInt(R.id.line_divider, "setBackgroundColor", c)
            // The secondary text has its own fallback, the primary text color, rather than the
            // default tint.
            setTextColor(R.id.text2, item.color ?: theme.primaryTextColor)
        }

        // The fill-in carries the id, event id, actual start and timeline date to the open-event
        // intent.
        views.setOnClickFillInIntent(R.id.container, BroadcastIntents.openEventIntent(item.id, item.eventId, item.actualStartAt, item.timelineDate))

        return views
    }

    fun createViews(): RemoteViews {
        return RemoteViews(appContext.packageName, R.layout.timeline_item_tag_widget)
    }
}
