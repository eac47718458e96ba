/*
 * Builds the widget row for a free-text timeline entry: it colors and formats the title, paints
 * the background and attaches a tap fill-in intent keyed by the item id.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import theme.AppTheme
import theme.TextScale
import android.content.Context
import android.widget.RemoteViews
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem
import intents.FillInIntents
import utils.ImageResources

class TextItemViewHolder(private val context: Context, private val theme: AppTheme, private val item: TimelineItem.TimelineTextItem) : BaseActivity(context, theme) {

    /**
     * Created once per holder; bindItem writes into and returns this same instance each time.
     */
    private val views = RemoteViews(context.packageName, R.layout.widget_timeline_text_item)

    override fun applyTextSizes(views: RemoteViews, scale: TextScale) {
        TimelineWidgetViews.applyTextSize(views, theme.baseTextSize, scale.factor, R.id.item_text)
    }

    override fun bindItem(): RemoteViews {
        views.setTextColor(R.id.item_text, theme.primaryTextColor)
        views.setTextViewText(R.id.item_text, ImageResources.formatTitle(item.title(), context))
        views.setInt(R.id.item_root, "setBackgroundColor", theme.backgroundColor)

        // A null id is replaced by an empty string, so the fill-in intent is attached even when
        // the item has no id.
        views.setOnClickFillInIntent(R.id.item_text, FillInIntents.forText(item.id() ?: ""))
        return views
    }
}
