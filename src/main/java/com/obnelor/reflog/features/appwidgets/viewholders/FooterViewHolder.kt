/*
 * Renders the today row from widget_today_item and only recolors its text with the theme
 * background color; the text itself comes from the layout. The RemoteViews is built once per
 * holder, and applyScale sizes the text from the theme's small size and the scale factor.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.widget.RemoteViews
import app.theme.FontScale
import app.theme.ThemeResources
import com.obnelor.reflog.R
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.features.timeline.TimelineEntry

class FooterViewHolder(
    context: Context,
    private val theme: ThemeResources,
    private val item: TimelineEntry.Today
) : RemoteViewHolder(context, theme) {

    private val views = RemoteViews(context.packageName, R.layout.widget_today_item)

    override fun buildViews(): RemoteViews {
        views.setTextColor(ViewIds.todayText, theme.backgroundColor)
        return views
    }

    override fun applyScale(views: RemoteViews, scale: FontScale) {
        AppWidgetRenderer.setTextSizes(views, theme.smallSize, scale.factor, ViewIds.todayText)
    }
}
