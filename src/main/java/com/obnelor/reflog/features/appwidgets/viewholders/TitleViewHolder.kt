/*
 * Builds the widget's title row, drawing the item's title in the theme's primary text color, while
 * size scaling is left to applyTextSizes.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import theme.AppTheme
import theme.TextScale
import android.content.Context
import android.widget.RemoteViews
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem

class TitleViewHolder(context: Context, private val theme: AppTheme, private val item: TimelineItem.TimelineTitleItem) : BaseActivity(context, theme) {

    /**
     * Inflated once per holder, so repeated bindItem calls return the same RemoteViews.
     */
    private val views = RemoteViews(context.packageName, R.layout.widget_timeline_title_item)

    override fun applyTextSizes(views: RemoteViews, scale: TextScale) {
        TimelineWidgetViews.applyTextSize(views, theme.baseTextSize, scale.factor, R.id.header_title)
    }

    override fun bindItem(): RemoteViews {
        applyTextColor(views, theme.primaryTextColor, R.id.header_title)
        // The title is set as plain text, without the formatTitle step that other holders use.
        views.setTextViewText(R.id.header_title, item.title())
        return views
    }
}
