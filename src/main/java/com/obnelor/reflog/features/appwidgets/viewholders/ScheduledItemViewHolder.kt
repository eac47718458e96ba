/*
 * Builds a widget row for a scheduled item, reusing MetaItemViewHolder's layout hook but
 * overriding its binding. The parent receives a meta conversion of the item, yet bindItem here
 * works on the scheduled item directly and never calls the parent's bindItem. Two fill-in intents
 * are attached: the row opens the item, and the status button asks for the opposite status.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import theme.AppTheme
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.features.timeline.TimelinePreferences
import tags.TagColorResolver
import intents.FillInIntents
import statusui.getTintRes
import statusui.opposite

/**
 * applyTextSizes is inherited, so text sizes are computed from the converted meta item passed to
 * the parent, not from the scheduled item.
 */
class ScheduledItemViewHolder(private val context: Context, private val theme: AppTheme, private val tagColorHelper: TagColorResolver, private val item: TimelineItem.TimelineScheduledItem) : MetaItemViewHolder(context, theme, tagColorHelper, TimelinePreferences.toMetaItem(item)) {

    override fun bindItem(): RemoteViews {
        val views = createRemoteViews()
        TimelineWidgetViews.bindItem(item, views, context, theme, tagColorHelper)

        val subtitle = TimelineSubtitleFormatter.format(context, item, theme)
        views.setViewVisibility(R.id.subtitle, if (subtitle.isBlank()) View.GONE else View.VISIBLE)
        views.setTextViewText(R.id.subtitle, subtitle)

        views.setOnClickFillInIntent(R.id.item_container, FillInIntents.forMeta(item.id()))

        val color = TimelineWidgetViews.getItemColor(item, context, theme)
        // The button icon is picked from the status first and then tinted with the item color.
        views.setImageViewResource(R.id.task_status_btn, getTintRes(item.status()))
        views.setInt(R.id.task_status_btn, "setColorFilter", color)

        // Tapping the status button switches the item to the opposite status
        val updatedStatus = opposite(item.status())
        views.setOnClickFillInIntent(R.id.task_status_btn, FillInIntents.forScheduled(item.id(), updatedStatus, "widget"))
        return views
    }

    override fun createRemoteViews(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_timeline_scheduled_item)
    }
}
