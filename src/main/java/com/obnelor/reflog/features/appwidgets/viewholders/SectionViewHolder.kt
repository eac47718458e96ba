/*
 * Renders a date section header row: the date text in the primary color, sized from the theme text
 * size and the font scale.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.widget.RemoteViews
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem
import app.theme.FontScale
import app.theme2.ThemeColors

class SectionViewHolder(
    appContext: Context,
    private val theme: ThemeColors,
    private val item: TimelineItem.DateItem
) : AppWidgetViewHolder(appContext, theme) {

    /**
     * Created once, so repeated build calls rewrite and return the same views.
     */
    private val views: RemoteViews = RemoteViews(appContext.packageName, R.layout.timeline_item_section_widget)

    override fun applyScale(views: RemoteViews, scale: FontScale) {
        // Uses the normal text size, unlike the muted size of the empty row.
        TimelineWidgetBinder.setTextSizes(views, theme.textSize, scale.factor, R.id.section_text)
    }

    override fun build(): RemoteViews {
        setTextColors(views, theme.primaryTextColor, R.id.section_text)
        views.setTextViewText(R.id.section_text, item.printDateValue)
        return views
    }
}
