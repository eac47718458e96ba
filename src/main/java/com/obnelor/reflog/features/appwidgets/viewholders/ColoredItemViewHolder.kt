/*
 * Builds a widget row for an event item whose own color drives the status button tint, the back
 * stripe and the title; the tap intent carries the list id, item id, title and timestamp.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import theme.AppTheme
import theme.TextScale
import android.content.Context
import android.widget.RemoteViews
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem
import tags.TagColorResolver
import intents.FillInIntents

class ColoredItemViewHolder(private val context: Context, private val theme: AppTheme, private val tagColorHelper: TagColorResolver, private val item: TimelineItem.TimelineEventItem) : BaseActivity(context, theme) {

    override fun applyTextSizes(views: RemoteViews, scale: TextScale) {
        TimelineWidgetViews.applyTextSizes(item, views, theme, scale)
    }

    override fun bindItem(): RemoteViews {
        val views = createRemoteViews()
        TimelineWidgetViews.bindItem(item, views, context, theme, tagColorHelper)
        // When the item has no color, the tint and stripe fall back to the accent color, while the
        // title below falls back to the primary text color instead.
        val color = item.color() ?: theme.accentColor
        views.setInt(R.id.task_status_btn, "setColorFilter", color)
        views.setInt(R.id.back_stripe, "setBackgroundColor", color)
        views.setTextColor(R.id.title, item.color() ?: theme.primaryTextColor)

        views.setOnClickFillInIntent(R.id.item_container, FillInIntents.forColored(item.listId(), item.id(), item.title(), item.timestamp()))
        return views
    }

    fun createRemoteViews(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_timeline_color_item)
    }
}
