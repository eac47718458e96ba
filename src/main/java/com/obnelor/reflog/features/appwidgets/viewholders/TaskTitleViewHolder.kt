/*
 * Renders a section header row from widget_header_item. TextUtils2 resolves the header text
 * against the context. The text is drawn in the theme background color over the secondary color.
 * Tapping the title fires a deeplink intent. The RemoteViews is created once per holder and reused
 * across buildViews calls.
 */
package com.obnelor.reflog.features.appwidgets.viewholders

import android.content.Context
import android.widget.RemoteViews
import app.theme.FontScale
import app.theme.ThemeResources
import com.obnelor.reflog.R
import com.obnelor.reflog.R.id as ViewIds
import com.obnelor.reflog.features.timeline.TimelineEntry
import intents.BroadcastIntents as IntentFactory
import v5.TextUtils as TextUtils2

class TaskTitleViewHolder(
    private val context: Context,
    private val theme: ThemeResources,
    private val item: TimelineEntry.BasicHeader
) : RemoteViewHolder(context, theme) {

    private val views = RemoteViews(context.packageName, R.layout.widget_header_item)

    override fun buildViews(): RemoteViews {
        views.setTextColor(ViewIds.headerTitle, theme.backgroundColor)
        views.setTextViewText(
            ViewIds.headerTitle,
            TextUtils2.resolve(item.header, context)
        )
        views.setInt(ViewIds.headerBackground, "setBackgroundColor", theme.secondaryColor)
        // A null navDeeplink is passed on as an empty string rather than leaving the title without
        // a click handler.
        views.setOnClickFillInIntent(ViewIds.headerTitle, IntentFactory.openDeeplinkIntent(item.navDeeplink ?: ""))
        return views
    }

    override fun applyScale(views: RemoteViews, scale: FontScale) {
        AppWidgetRenderer.setTextSizes(views, theme.tinySize, scale.factor, ViewIds.headerTitle)
    }
}
