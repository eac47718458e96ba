/*
 * Builds the widget row for a timeline section header, drawing the section title in the theme's
 * secondary text color over the theme background; text size is applied separately through
 * applyTextSizes.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import theme.AppTheme
import theme.TextScale
import android.content.Context
import android.widget.RemoteViews
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem
import utils.ImageResources

class SectionHeaderViewHolder(private val context: Context, private val theme: AppTheme, private val item: TimelineItem.TimelineSectionItem) : BaseActivity(context, theme) {

    /**
     * Created once per holder, so every bindItem call writes into and returns this same
     * RemoteViews instance.
     */
    private val views = RemoteViews(context.packageName, R.layout.widget_timeline_section_header)

    override fun applyTextSizes(views: RemoteViews, scale: TextScale) {
        TimelineWidgetViews.applyTextSize(views, theme.baseTextSize, scale.factor, R.id.section_title)
    }

    override fun bindItem(): RemoteViews {
        views.setTextColor(R.id.section_title, theme.secondaryTextColor)
        views.setTextViewText(R.id.section_title, ImageResources.formatTitle(item.title(), context))
        views.setInt(R.id.item_root, "setBackgroundColor", theme.backgroundColor)
        return views
    }
}
