/*
 * Renders a dated timeline item as a widget row. Shared bindings and text scaling come from the
 * binder, the action button gets the theme default tint, and tapping the row opens the item's
 * reminder.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.widget.RemoteViews
import app.tagcolors.TagColorStyler
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.TimelineItem
import intents.BroadcastIntents
import app.theme.FontScale
import app.theme2.ThemeColors

class TagStateViewHolder(
    private val appContext: Context,
    private val theme: ThemeColors,
    private val tagColorHelper: TagColorStyler,
    private val item: TimelineItem.DatedTimelineItem
) : AppWidgetViewHolder(appContext, theme) {

    override fun applyScale(views: RemoteViews, scale: FontScale) {
        TimelineWidgetBinder.bindTextSizes(item, views, theme, scale)
    }

    override fun build(): RemoteViews {
        val views: RemoteViews = createViews()
        TimelineWidgetBinder.bindItem(item, views, appContext, theme, tagColorHelper)
        // The tint is always the theme default color, whatever the item is.
        views.setInt(R.id.action_button, "setColorFilter", theme.defaultColor)

        views.setOnClickFillInIntent(R.id.container, BroadcastIntents.openReminderIntent(item.reminderIdValue))

        return views
    }

    /**
     * Each call inflates fresh views from the tag-state layout, so every build starts from a clean
     * layout.
     */
    fun createViews(): RemoteViews {
        return RemoteViews(appContext.packageName, R.layout.timeline_item_tag_state_widget)
    }
}
