/*
 * Renders a date separator row in the widget list, writing the entry's printDate into one text
 * view colored with the theme background color. The RemoteViews is created once per holder, when
 * the holder is constructed, and reused, so repeated buildViews calls return the same object.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.widget.RemoteViews
import app.theme.FontScale
import app.theme.ThemeResources
import com.obnelor.reflog.R
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.features.timeline.TimelineEntry

class DateHeaderViewHolder(
    context: Context,
    private val theme: ThemeResources,
    private val item: TimelineEntry.Date
) : RemoteViewHolder(context, theme) {

    private val views = RemoteViews(context.packageName, R.layout.widget_date_item)

    override fun buildViews(): RemoteViews {
        views.setTextColors(theme.backgroundColor, ViewIds.dateText)

        views.setTextViewText(
            ViewIds.dateText,
            item.printDate
        )
        return views
    }

    override fun applyScale(views: RemoteViews, scale: FontScale) {
        AppWidgetRenderer.setTextSizes(views, theme.tinySize, scale.factor, ViewIds.dateText)
    }
}
