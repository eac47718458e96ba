/*
 * Builds a widget row for a meta timeline item. bindItem first hands the shared layout work to
 * TimelineWidgetViews, then adds a subtitle from TimelineSubtitleFormatter, tints the status
 * button with the item's color and attaches a tap intent. The class is open and createRemoteViews
 * can be overridden, so a subclass can swap the layout.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import theme.AppTheme
import theme.TextScale
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem.TimelineMetaItem
import tags.TagColorResolver
import intents.FillInIntents

open class MetaItemViewHolder(private val context: Context, private val theme: AppTheme, private val tagColorHelper: TagColorResolver, private val item: TimelineMetaItem) : BaseActivity(context, theme) {

    override fun applyTextSizes(views: RemoteViews, scale: TextScale) {
        TimelineWidgetViews.applyTextSizes(item, views, theme, scale)
    }

    override fun bindItem(): RemoteViews {
        val views = createRemoteViews()
        TimelineWidgetViews.bindItem(item, views, context, theme, tagColorHelper)

        val subtitle = TimelineSubtitleFormatter.format(context, item, theme)
        // A blank subtitle collapses the view instead of leaving an empty line.
        views.setViewVisibility(R.id.subtitle, if (subtitle.isBlank()) View.GONE else View.VISIBLE)
        views.setTextViewText(R.id.subtitle, subtitle)

        val color = TimelineWidgetViews.getItemColor(item, context, theme)
        views.setInt(R.id.task_status_btn, "setColorFilter", color)

        views.setOnClickFillInIntent(R.id.item_container, FillInIntents.forMeta(item.id()))
        return views
    }

    /**
     * Called again on every bindItem, so each bind works on a new RemoteViews.
     */
    open fun createRemoteViews(): RemoteViews {
        return RemoteViews(context.packageName, R.layout.widget_timeline_meta_item)
    }
}
