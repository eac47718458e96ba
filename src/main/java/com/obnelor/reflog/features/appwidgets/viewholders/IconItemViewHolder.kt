/*
 * Builds a widget row for an entry item: shared binding comes from TimelineWidgetViews, the status
 * button is always tinted with the theme accent color, and tapping the row sends a fill-in intent
 * with the item id.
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

class IconItemViewHolder(private val context: Context, private val theme: AppTheme, private val tagColorHelper: TagColorResolver, private val item: TimelineItem.TimelineEntryItem) : BaseActivity(context, theme) {

    override fun applyTextSizes(views: RemoteViews, scale: TextScale) {
        TimelineWidgetViews.applyTextSizes(item, views, theme, scale)
    }

    override fun bindItem(): RemoteViews {
        val views = createRemoteViews()
        TimelineWidgetViews.bindItem(item, views, context, theme, tagColorHelper)
        views.setInt(R.id.task_status_btn, "setColorFilter", theme.accentColor)

        views.setOnClickFillInIntent(R.id.item_container, FillInIntents.forIcon(item.id()))
        return views
    }

    /**
     * Not open, so unlike MetaItemViewHolder this layout cannot be replaced by a subclass; each
     * bindItem inflates a new instance.
     */
    fun createRemoteViews(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_timeline_icon_item)
    }
}
