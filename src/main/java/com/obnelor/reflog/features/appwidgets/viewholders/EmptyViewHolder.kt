/*
 * Renders the empty-today widget row, which holds only a title colored and sized from the theme.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.widget.RemoteViews
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem
import app.theme.FontScale
import app.theme2.ThemeColors

class EmptyViewHolder(
    appContext: Context,
    private val theme: ThemeColors,
    private val item: TimelineItem.TodayCardsTimelineItem
) : AppWidgetViewHolder(appContext, theme) {

    /**
     * Inflated once per holder, so every build call recolors and returns this same instance.
     */
    private val views: RemoteViews = RemoteViews(appContext.packageName, R.layout.widget_empty_today)

    override fun applyScale(views: RemoteViews, scale: FontScale) {
        // Passes the muted size and the scale factor for the title only.
        TimelineWidgetBinder.setTextSizes(views, theme.mutedTextSize, scale.factor, R.id.title)
    }

    override fun build(): RemoteViews {
        views.setTextColor(R.id.title, theme.primaryTextColor)
        return views
    }
}
