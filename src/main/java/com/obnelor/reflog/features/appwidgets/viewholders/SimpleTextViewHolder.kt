/*
 * Builds a static text row for the widget, colored with the primary text color and sized from the
 * theme's small text size.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import theme.AppTheme
import theme.TextScale
import android.content.Context
import android.widget.RemoteViews
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem

class SimpleTextViewHolder(context: Context, private val theme: AppTheme, private val item: TimelineItem.TimelineSimpleItem) : BaseActivity(context, theme) {

    private val views = RemoteViews(context.packageName, R.layout.widget_timeline_simple_text)

    override fun applyTextSizes(views: RemoteViews, scale: TextScale) {
        TimelineWidgetViews.applyTextSize(views, theme.smallTextSize, scale.factor, R.id.simple_text)
    }

    /**
     * bindItem writes no text, so whatever the layout itself holds is what shows.
     */
    override fun bindItem(): RemoteViews {
        views.setTextColor(R.id.simple_text, theme.primaryTextColor)
        return views
    }
}
