/*
 * Builds the widget's title row, drawing the item's title in the theme's primary text color, while
 * size scaling is left to applyTextSizes.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import app.theme.ThemeResources as AppTheme
import app.theme.FontScale as TextScale
import android.content.Context
import android.widget.RemoteViews
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import v5.TextUtils as TextUtils2

class TitleViewHolder(private val context: Context, private val theme: AppTheme, private val item: TimelineItem.ErrorItem) : RemoteViewHolder(context, theme) {

    /**
     * Inflated once per holder, so repeated bindItem calls return the same RemoteViews.
     */
    private val views = RemoteViews(context.packageName, R.layout.widget_timeline_title_item)

    override fun applyScale(views: RemoteViews, scale: TextScale) {
        AppWidgetRenderer.setTextSizes(views, theme.smallSize, scale.factor, R.id.header_title)
    }

    override fun buildViews(): RemoteViews {
        views.setTextColors(theme.textColor, R.id.header_title)
        // The title is set as plain text, without the formatTitle step that other holders use.
        views.setTextViewText(R.id.header_title, TextUtils2.resolve(item.title, context))
        return views
    }
}
